package standin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;

/**
 * Base of the stand-ins for the account, pay-password, binding and share services and the Weibo
 * SDK, which are not rebuilt here: the service is absent, so the module ends at once with the
 * given answer (cancelled).
 */
public class ClosedModule implements SdkModules.StartModule, SdkModules.ExecuteModule {
	public static final String CANCELLED = "{\"error_code\":-1}";
	private final String answer;

	public ClosedModule() {
		this(CANCELLED);
	}

	public ClosedModule(String answer) {
		this.answer = answer;
	}

	@Override
	public void run(SdkContext context, Intent intent) {
		((SdkCallbackHost) context).execCallback(answer);
	}

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
		if (callback != null) {
			callback.onFinished(answer);
		}
	}
}
