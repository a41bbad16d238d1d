package com.qihoo.sdkplugging.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in host: keeps the SDK's current (work) activity, the host's command callback (the
 * PluggingHostProxy that Matrix.setActivity registers) and the loaded plug-ins' callbacks, each
 * under its address (main and sub command). A plug-in sends its commands to the host with
 * sendCommandToHost; the host answers a plug-in with doPluggingCommand (by address) or
 * doPluginCommandFormHostToCurPlugin (the plug-in that sent the last command).
 */
public class ApkPluggingManager {
	private static final ApkPluggingManager instance = new ApkPluggingManager();
	private final Map<Integer, PluggingCommandCallback> plugins = new ConcurrentHashMap<>();
	private volatile Activity workActivity;
	private volatile PluggingCommandCallback hostCallback;
	private volatile int curMain;
	private volatile int curSub;

	public static ApkPluggingManager getInstance() {
		return instance;
	}

	public Activity getWorkActivity() {
		return workActivity;
	}

	public void setWorkActivity(Activity activity) {
		workActivity = activity;
	}

	public void register(PluggingCommandCallback callback) {
		hostCallback = callback;
	}

	public void unregister(PluggingCommandCallback callback) {
		if (hostCallback == callback) {
			hostCallback = null;
		}
	}

	/** Loads a plug-in's callback under its address. */
	public void registerPlugin(int main, int sub, PluggingCommandCallback callback) {
		plugins.put(key(main, sub), callback);
	}

	public void unregisterPlugin(int main, int sub) {
		plugins.remove(key(main, sub));
	}

	public boolean hasPlugin(int main, int sub) {
		return plugins.containsKey(key(main, sub));
	}

	/** A plug-in's command to the host, which makes it the current plug-in; null when no host is registered. */
	public Object sendCommandToHost(int main, int sub, int command, Object param) {
		curMain = main;
		curSub = sub;
		PluggingCommandCallback host = hostCallback;
		return host == null ? null : host.doPluggingCommand(main, sub, command, param);
	}

	/** The host's command to the plug-in at main/sub; null when it is not loaded. */
	public Object doPluggingCommand(int main, int sub, int command, Object param) {
		PluggingCommandCallback plugin = plugins.get(key(main, sub));
		return plugin == null ? null : plugin.doPluggingCommand(main, sub, command, param);
	}

	public Object doPluginCommandFormHostToCurPlugin(int command, Object param) {
		return doPluggingCommand(curMain, curSub, command, param);
	}

	/** Hands the command, as from the plug-in at main/sub, to the host later, on its main thread. */
	public void sendCommandToHostHandler(final int main, final int sub, final int command, final Object param) {
		new Handler(Looper.getMainLooper()).post(() -> sendCommandToHost(main, sub, command, param));
	}

	private static int key(int main, int sub) {
		return main << 16 | sub;
	}

	/** The marker file that exists only on a cloud phone (at the external storage root). */
	public String getHaiMaYunFileName() {
		return ".haimayun";
	}
}
