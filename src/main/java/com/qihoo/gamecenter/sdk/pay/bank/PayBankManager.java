package com.qihoo.gamecenter.sdk.pay.bank;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user's bound bank cards, cached for the pay page, and whether that page must load them again. */
public class PayBankManager {
	private static final List<String> cards = new CopyOnWriteArrayList<>();
	private static volatile boolean refresh;

	public static void reset() {
		cards.clear();
	}

	public static void setRefresh(boolean needRefresh) {
		refresh = needRefresh;
	}
}
