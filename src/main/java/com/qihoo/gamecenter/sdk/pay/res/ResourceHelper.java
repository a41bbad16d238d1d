package com.qihoo.gamecenter.sdk.pay.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenvivel.hgame.thirdsdk.R;

/**
 * The pay screens' images, asked for by their coded ids; each id shows its drawable in res.
 */
public class ResourceHelper {
	private static ResourceHelper instance;
	private final Context context;

	private ResourceHelper(Context context) {
		this.context = context;
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** The drawable for a coded id, or null for an id with no image. */
	public Drawable getDrawable(int id) {
		switch (id) {
		case 0xC0000020:
			return context.getDrawable(R.drawable.pay_coin_panel_bg);
		case 0x40000023:
			return context.getDrawable(R.drawable.pay_coin_close);
		case 0x40000024:
			return context.getDrawable(R.drawable.pay_coin_close_pressed);
		default:
			return null;
		}
	}

	/** Gives an ImageView the pressed, focused and normal images. */
	public void setStateDrawable(View view, int normalId, int pressedId, int focusedId) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, getDrawable(pressedId));
		states.addState(new int[] {android.R.attr.state_focused}, getDrawable(focusedId));
		states.addState(new int[0], getDrawable(normalId));
		((ImageView) view).setImageDrawable(states);
	}
}
