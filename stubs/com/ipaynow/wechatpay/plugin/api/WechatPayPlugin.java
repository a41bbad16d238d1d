package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ipaynow WeChat-pay plug-in (a billing SDK, not served by a registry): pay
 * answers the receiver unpaid (respCode "02") unless a test has marked those pay params paid with
 * markPaid (respCode "00"); without an activity it fails (respCode "01").
 */
public class WechatPayPlugin {
	private static final WechatPayPlugin instance = new WechatPayPlugin();
	private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
	private Activity activity;
	private ReceivePayResult receiver;

	public static WechatPayPlugin getInstance() {
		return instance;
	}

	public static void markPaid(String payParams) {
		PAID.add(payParams);
	}

	public WechatPayPlugin init(Activity activity) {
		this.activity = activity;
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String payParams) {
		ResponseParams result = new ResponseParams();
		result.respCode = activity == null ? "01" : PAID.contains(payParams) ? "00" : "02";
		result.errorCode = activity == null ? "PE002" : "";
		result.respMsg = activity == null ? "no activity" : PAID.contains(payParams) ? "paid" : "unpaid";
		if (receiver != null) {
			receiver.onIpaynowTransResult(result);
		}
	}
}
