package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

/** Stand-in for the ipaynow WeChat-pay plug-in's result receiver (billing SDK). */
public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams params);
}
