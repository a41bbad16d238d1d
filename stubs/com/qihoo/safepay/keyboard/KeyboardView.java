package com.qihoo.safepay.keyboard;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the secure keyboard library (no registry serves it): a six-digit PIN keyboard
 * whose keys (buttons tagged with their labels) the user presses. It reports each change of
 * length, completion at six digits, and refuses six repeated (200), ascending (300) or
 * descending (400) digits with onError, then starts again.
 */
public class KeyboardView extends LinearLayout {
	public interface OnKeyboardLegalActionListener {
		void onChanged(int length);

		void onCompleted();

		void onError(int code);
	}

	final StringBuilder input = new StringBuilder();
	private OnKeyboardLegalActionListener listener;

	public KeyboardView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setKeyboard(Keyboard keyboard) {
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < keyboard.keys.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			final String key = keyboard.keys[i];
			Button button = new Button(getContext());
			button.setText(key);
			button.setTag(key);
			button.setOnClickListener(v -> press(key));
			row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnKeyboardLegalActionListener(OnKeyboardLegalActionListener listener) {
		this.listener = listener;
	}

	/** Forgets the digits typed. */
	public void clear() {
		input.setLength(0);
		listener.onChanged(0);
	}

	private void press(String key) {
		if (Keyboard.DELETE.equals(key)) {
			if (input.length() == 0) {
				return;
			}
			input.setLength(input.length() - 1);
		} else if (input.length() < 6) {
			input.append(key);
		} else {
			return;
		}
		listener.onChanged(input.length());
		if (input.length() == 6) {
			int error = weakness();
			if (error == 0) {
				listener.onCompleted();
			} else {
				listener.onError(error);
				clear();
			}
		}
	}

	private int weakness() {
		boolean same = true, up = true, down = true;
		for (int i = 1; i < 6; i++) {
			int step = input.charAt(i) - input.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return same ? 200 : up ? 300 : down ? 400 : 0;
	}
}
