/*
 * Holds the /v4/qr reply fields that Gson fills by key name; getErrMsg reads the header's Msg
 * instead.
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.PayTypesSchema;

/** The reply of /v4/qr; PayResult is PAY_SUCCESS, PAY_FAIL, PAY_CANCEL or PAY_UNKNOWN. */
public class QueryRsp extends Response {
	/**
	 * Starts empty, so a reply without PayResult gives "", which PaySdkCode.getCode maps to -1.
	 */
	private String PayResult = "";
	private String AppRespSign = "";
	private AccountSchema AccountInfo;
	/**
	 * Null when the reply has no PayTypes key, since this field has no initializer.
	 */
	private PayTypesSchema[] PayTypes;

	public String getPayResult() {
		return PayResult;
	}

	public String getAppRespSign() {
		return AppRespSign;
	}

	public AccountSchema getAccountInfo() {
		return AccountInfo;
	}

	public PayTypesSchema[] getPayTypesSchemaList() {
		return PayTypes;
	}

	public String getErrMsg() {
		return getmHeader().ErrMsg;
	}
}
