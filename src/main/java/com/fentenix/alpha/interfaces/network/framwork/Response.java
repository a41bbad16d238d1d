package com.fentenix.alpha.interfaces.network.framwork;

import com.fentenix.alpha.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * A protocol reply. decodeJson fills the subclass's fields from the keys of the same names and
 * the header from "Code" (-1 when missing) and "Msg".
 */
public class Response {
	private transient Header mHeader = new Header();

	public static class Header {
		public int RetCode;
		public String ErrMsg;
	}

	public Header getmHeader() {
		return mHeader;
	}

	/** Returns null for a null input or a reply whose fields do not fit cls. */
	public static Response decodeJson(Class<? extends Response> cls, JSONObject json) {
		if (json == null) {
			return null;
		}
		Response rsp;
		try {
			rsp = new Gson().fromJson(json.toString(), cls);
		} catch (JsonParseException e) {
			Logger.error("Response", e);
			return null;
		}
		rsp.mHeader.RetCode = json.optInt("Code", -1);
		rsp.mHeader.ErrMsg = json.optString("Msg", "");
		return rsp;
	}
}
