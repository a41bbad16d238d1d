package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The PIN field: six cells, a dot in each of the first n for the digits typed so far.
 */
public class MobileKeyBoardEditView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int length;

	public MobileKeyBoardEditView(Context context) {
		super(context);
	}

	public void setLength(int n) {
		length = n;
		refreshView();
	}

	public void refreshView() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 6f;
		for (int i = 0; i < 6; i++) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xff999999);
			canvas.drawRect(i * cell, 0, (i + 1) * cell - 1, getHeight() - 1, paint);
			if (i < length) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xff333333);
				canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, getHeight() / 6f, paint);
			}
		}
	}
}
