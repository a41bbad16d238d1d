package com.fentenix.alpha.interfaces.network.framwork;

import android.content.Context;

import com.fentenix.alpha.AppContextHolder;
import com.fentenix.alpha.sdk.main.FenteNix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A protocol request: subclasses put their fields in params; execute() adds the app id and the
 * config version that the last order reply stored, and gives the JSON body.
 */
public abstract class Request {
	protected final Map<String, Object> params = new HashMap<String, Object>();

	public String execute() {
		Map<String, Object> body = new HashMap<String, Object>(params);
		body.put("AppID", FenteNix.getAppId());
		body.put("CfgVer", AppContextHolder.getInstance().getContext()
				.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE).getString("config_version", ""));
		return new JSONObject(body).toString();
	}
}
