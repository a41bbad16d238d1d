package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/**
 * Holds the game's MatrixCallBack, through which the SDK tells the game of init (2091), a
 * switch of account (258) and a request to log in (257).
 */
public class CPCallBackMgr {
	public interface MatrixCallBack {
		void execute(Context context, int resCode, String msg);
	}

	private static volatile MatrixCallBack matrixCallBack;

	public static MatrixCallBack getMatrixCallBack() {
		return matrixCallBack;
	}

	public static void setMatrixCallBack(MatrixCallBack callBack) {
		matrixCallBack = callBack;
	}
}
