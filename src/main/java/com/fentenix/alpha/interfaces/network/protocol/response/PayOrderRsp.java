package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.schemas.TransSchema;

/** The reply of /v4/dpay; Code 0 is an order, 5512 asks to retry, 5513 is an order already made. */
public class PayOrderRsp extends Response {
	public String ID = "";
	public String TT = "";
	public String OT = "";
	public String PayParam = "";
	public boolean isHidden;
	public String Channel = "";
	/** "WEB" or "" opens WebActivity. */
	public String Invoke = "";
	public TransSchema transSchema;
	public ClientCfg clientCfg;

	public static class ClientCfg {
		public String cfgversion = "";
	}
}
