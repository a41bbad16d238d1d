package com.qihoo.gamecenter.sdk.pay.res;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Views in the pay screens' standard style.
 */
public class ResourceViews {
	/** Dark grey text on the given layout parameters. */
	public static TextView createTextView(Context context, ViewGroup.LayoutParams params) {
		TextView view = new TextView(context);
		view.setTextColor(0xff333333);
		view.setLayoutParams(params);
		return view;
	}
}
