package com.ipaynow.wechatpay.plugin.manager.route.dto;

/** Stand-in for the ipaynow WeChat-pay plug-in's result (billing SDK, not served by a registry). */
public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
