/*
 * Exposes a transport error's message, which Response.decodeJson copies from the reply's "Msg"
 * key.
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.interfaces.network.framwork.Response;

/** A transport error, {"Code":-1|-2,"Msg":...}. */
public class ErrorRsp extends Response {
	public String getErrorMsg() {
		return getmHeader().ErrMsg;
	}
}
