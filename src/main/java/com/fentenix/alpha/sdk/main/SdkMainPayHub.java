/*
 * Drives one payment from order to final result. onPreCallPayHub stores the caller's callback and
 * starts an order. startPay checks that the pay type's client app is installed, and orderAndPay
 * posts the order request; on RetCode 0 it opens WebActivity with the returned PayParam.
 * WebActivity reports back through onWebPayCallback, which forwards to the OrderPayCallback built
 * in startPay, and success or some cancels lead to queryOrder, whose PayOrderQuery turns the
 * server's answer into a final onPayResult. The hub shares the singleton, the last request, the
 * last order response and two callbacks, and onPayResult clears the singleton so the next
 * getInstance call builds a fresh hub. The codes passed to onPayResult here are 0 for success, 2
 * for cancel and 3 for failure.
 */
package com.fentenix.alpha.sdk.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.alpha.log.Logger;
import com.fentenix.alpha.SdkActivityHolder;
import com.fentenix.alpha.widget.dialog.ProgressDialogUtils;
import com.fentenix.alpha.interfaces.bean.OrderBean;
import com.fentenix.alpha.interfaces.bean.cashier.CashierPricing;
import com.fentenix.alpha.interfaces.callback.IPayResultCallback;
import com.fentenix.alpha.interfaces.callback.PayCallback;
import com.fentenix.alpha.interfaces.callback.QueryResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.request.PayOrderReq;
import com.fentenix.alpha.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.alpha.interfaces.network.protocol.response.PayOrderRsp;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.interfaces.network.protocol.schemas.TransSchema;
import com.fentenix.alpha.interfaces.paycode.PaySdkCode;
import com.fentenix.alpha.interfaces.task.QueryPayResult;
import com.fentenix.alpha.network.IHttpReqTaskListener;
import com.fentenix.alpha.utils.AppUtils;
import com.fentenix.alpha.utils.ReportUtils;
import com.fentenix.alpha.utils.PayTypeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkMainPayHub {
	private final String TAG = SdkMainPayHub.class.getSimpleName();
    
    /**
     * Lazily created by getInstance and set back to null by onPayResult, so a flow started after a
     * result begins with empty fields.
     */
    private static SdkMainPayHub instance;
    
    /**
     * Set only when the order call returns RetCode 0; its TT and OT identify the order for later
     * result queries, including the query button of the 5512 dialog.
     */
    private PayOrderRsp lastPayOrderRsp;
    /**
     * Request of the current attempt, kept so restartPay can resend it and getPayType can tag
     * report events.
     */
    private PayOrderReq payOrderReq;
    
    /**
     * Caller's final listener, set in onPreCallPayHub; onPayResult skips it when null.
     */
    private IPayResultCallback payResultCallback;
    /**
     * Target for the web page's outcome, set by callWebPay before WebActivity starts.
     */
    private PayCallback webPayCallback;
    
    /**
     * Maps the outcome of a server result query onto onPayResult; success hands on the response's
     * app sign, and every other path reports code 3.
     */
    class PayOrderQuery implements QueryResultCallback {
    	Activity activity;
    	
    	public PayOrderQuery(Activity activity) {
    		this.activity = activity;
		}
    	
		@Override
		public void onCancelQuery() {
			onPayResult(3, "", "未查到支付结果");			
		}
		
		@Override
		public void onFail(QueryRsp rsp) {
			ProgressDialogUtils.dismiss();
			String errMsg="";
			if (rsp != null) {
				if (rsp.getAccountInfo() != null) {
					// Even a failed query may carry fresh account and pay-type schemas, which are
					// pushed to CashierPricing before the failure is reported.
					CashierPricing.getInstance().notifyAccountSchema(
							rsp.getAccountInfo());
				}
				if (rsp.getPayTypesSchemaList() != null) {
					CashierPricing.getInstance().notifyPayTypeSchema(
							rsp.getPayTypesSchemaList());
				}
				errMsg = rsp.getErrMsg();
				Logger.info(TAG,
						"支付失败onQueryPayResultFail(retCode"+":["+PaySdkCode.getCode(rsp.getPayResult())+"],errMsg"
								+ ":[" + rsp.getErrMsg() + "])");
				// A server-side cancel still reaches the caller as code 3, but is reported as a
				// pay_cancel event.
				if("PAY_CANCEL".equals(rsp.getPayResult())) {
					reportPayEvent("pay_cancel");
				}
			}
			onPayResult(3, "", errMsg);
		}

		@Override
		public void onSuccess(QueryRsp rsp) {
			Logger.info("", "---this is pay query succ---");
			ProgressDialogUtils.dismiss();
			if(rsp != null) {
				String appRespSign = rsp.getAppRespSign();
				// This is the only place the class passes a non-empty sign to the caller.
				onPayResult(0, appRespSign, "");
				
				reportPayEvent("pay_success");
			} else {
				onPayResult(3, "", "");
			}
		}
    }
    
    /**
     * Sends an analytics event tagged with the current pay type; the paytype key is left out when
     * no request is stored or its type is empty.
     */
    private void reportPayEvent(String event) {
		Map<String, String> map = new HashMap<String, String>();
		String payType = getPayType();
		if(!TextUtils.isEmpty(payType)) {
			map.put("paytype", payType);
		}
		
		ReportUtils.sendEvent(event, map);
	}
    
    private String getPayType() {
		return payOrderReq != null ? payOrderReq.getPayType() : "";
	}
    
    /**
     * Receives the channel outcome relayed by onWebPayCallback and decides whether the server must
     * be asked for the final result.
     */
    class OrderPayCallback implements PayCallback {
    	Activity activity;
    	boolean autoQuery;
    	
    	public OrderPayCallback(Activity activity,boolean autoQuery) {
			this.activity = activity;
			this.autoQuery = autoQuery;
		}
    	
		@Override
		public void onPayCancel(int status) {
			Logger.info(TAG, "---this is pay cancel---");
			
			ProgressDialogUtils.dismiss();
			// A cancel from a channel matching isWeixinPay is not reported as code 2; the server
			// is queried for the result instead, while other channels report the cancel directly.
			if (PayTypeUtils.isWeixinPay(payOrderReq.getPayType())) {
				queryOrder(activity,lastPayOrderRsp);
			} else {
				reportPayEvent("pay_cancel");
				onPayResult(2, "", "");
			}
		}

		@Override
		public void onPayFail(String err) {
			Logger.info(TAG, "---this is pay fail---");
			ProgressDialogUtils.dismiss();

			// Unlike cancel, failure is reported to the caller before the event is sent.
			onPayResult(3, "", err);
			reportPayEvent("pay_fail");
		}

		@Override
		public void onPaySuccess() {
			Logger.info(TAG, "---this is pay succ---");

			ProgressDialogUtils.dismiss();
			// Channel success is not final: the code comes from the server query, and nothing is
			// reported if no order response was stored.
			queryOrder(activity,lastPayOrderRsp);
		}
    }
    
	/**
	 * Synchronized so concurrent first calls create a single hub.
	 */
	public synchronized static SdkMainPayHub getInstance() {
		if(instance == null) {
			instance = new SdkMainPayHub();
		}
		
		return instance;
	}
	
	/**
	 * Stores the web callback before starting WebActivity so the page's outcome can be relayed;
	 * the progress dialog is dismissed by the page load or the callback paths.
	 */
	public void callWebPay(Activity activity, OrderBean orderBean, PayCallback payCallback) {
		ProgressDialogUtils.show(activity,"");
		webPayCallback = payCallback;
		
		try {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra(WebActivity.PARAM_URL, orderBean.getPayParam());
			intent.putExtra(WebActivity.PARAM_ORDER_BEAN, orderBean);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Thrown when WebActivity is not declared in the manifest, which the message asks the
			// integrator to check.
			payCallback.onPayFail("请检测AndroidManifest清单文件");
		}
	}
	
	/**
	 * Shown for RetCode 5512 and not cancelable: the positive button resends the stored request
	 * and the negative one queries the last stored order if there is one.
	 */
	public void on512Call(final Activity activity, String tips) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(tips).setCancelable(false).setTitle("")
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						restartPay(activity);
						dialog.dismiss();
						dialog.cancel();
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (lastPayOrderRsp != null) {
							queryOrder(activity, lastPayOrderRsp);
						}

						dialog.dismiss();
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns false after reporting code 3 when the pay type needs a client app that is not
	 * installed; types matching neither check always pass.
	 */
	public boolean onOrderPre(final Activity activity, String payType) {
		if (PayTypeUtils.isWeixinPay(payType)) {
			if (AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
				return true;
			} else {
				onPayResult(3, "", "未安装微信客户端或版本过低");
				return false;
			}
		} else if(PayTypeUtils.isQQPay(payType)) {
			if(AppUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
				return true;
			} else {
				onPayResult(3, "", "未安装QQ客户端或版本过低");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Single exit for a flow: notifies the caller and drops the singleton, so later getInstance
	 * calls build a new hub while listeners still holding this one keep using its fields.
	 */
	public void onPayResult(int result, String sign, String msg) {
		if(payResultCallback != null) {
			payResultCallback.onPayResult(result, sign, msg);
		}
		
		instance = null;
	}
	
	/**
	 * Entry point; the callback must be stored before startPay because every later failure path
	 * reports through onPayResult.
	 */
	public void onPreCallPayHub(Activity activity, String transid, String paytype, IPayResultCallback callback) {
		SdkActivityHolder.getInstance().setActivity(activity);
		payResultCallback = callback;
		startPay(activity, transid, paytype);
	}
	
	/**
	 * Translates WebActivity reason codes into PayCallback calls; WEB_PAY_FAIL and unknown codes
	 * become a failure with an empty message, and nothing happens when the current instance holds
	 * no web callback.
	 */
	public void onWebPayCallback(int reason){
		if(webPayCallback != null) {
			if(reason == WebActivity.WEB_PAY_SUCCESS) {
				webPayCallback.onPaySuccess();
			} else if(reason == WebActivity.WEB_PAY_CANCEL) {
				// OrderPayCallback.onPayCancel does not read the status.
				webPayCallback.onPayCancel(-1);
			} else if(reason == WebActivity.WEB_PAY_ERROR) {
				webPayCallback.onPayFail("支付通道维护中，请使用其他方式支付");
			} else if(reason == WebActivity.WEB_PAY_APP_ERROR) {
				webPayCallback.onPayFail("");
			} else if(reason == WebActivity.WEB_PAY_WEIXIN_ERROR) {
				webPayCallback.onPayFail("未安装微信客户端或版本过低");
			} else {
				webPayCallback.onPayFail("");
			}
		}
	}
	
	public void queryOrder(Activity activity, PayOrderRsp orderRsp) {
		// A null response is ignored and nothing is reported.
		if (orderRsp == null) {
			return;
		}
		queryOrder(activity, orderRsp.TT, orderRsp.OT);
	}

	/**
	 * An empty TT falls back to CashierPricing's; for example, a null tt with ot "A1" queries
	 * CashierPricing's TT with "A1".
	 */
	public void queryOrder(Activity activity, String tt, String ot) {
		
		String rtt = "";
		
		if(TextUtils.isEmpty(tt)){
			rtt = CashierPricing.getInstance().getTT();
		}else{
			rtt = tt;
		}
		queryPayOrder(activity, rtt, ot);
	}
	
	public void queryPayOrder(Activity activity, String tt, String ot) {
		// Each query gets a fresh QueryPayResult and a PayOrderQuery bound to the activity.
		QueryPayResult query = new QueryPayResult(activity);
		query.queryResult(tt, ot, new PayOrderQuery(activity));
	}
	
	/**
	 * Places the order over HTTP and routes the decoded response by RetCode: 0 opens the web
	 * channel, 5513 queries the order, 5512 asks the user to retry or query, and any other code
	 * reports failure. A null request does nothing.
	 */
	private void orderAndPay(final Activity activity, PayOrderReq orderReq, final PayCallback payCallback) {
		if(orderReq == null) return;
		final OrderBean orderBean = new OrderBean(orderReq.getPayType());
		ProgressDialogUtils.show(activity, "");
		HttpReqTask.getInstance().orderPay(orderReq, new IHttpReqTaskListener() {
			
			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onError(JSONObject obj) {
				// Transport errors end the flow with code 3, using the server's error message when
				// one decodes.
				ProgressDialogUtils.dismiss();
				Logger.error(TAG, "");
				ErrorRsp errorRsp = (ErrorRsp) Response
						.decodeJson(ErrorRsp.class, obj);
				if(errorRsp != null && !TextUtils.isEmpty(errorRsp.getErrorMsg())) {
					onPayResult(3, "", errorRsp.getErrorMsg());
				} else {
					onPayResult(3, "", "");
				}
			}

			@Override
			public void onPostExecute(JSONObject obj) {
				Logger.debug(TAG, "下单响应结果", obj.toString());
				ProgressDialogUtils.dismiss();
				PayOrderRsp orderRsp = (PayOrderRsp) Response.decodeJson(PayOrderRsp.class, obj);
				if(orderRsp != null) {
					int result = orderRsp.getmHeader().RetCode;
					// When the response has a client config, its cfgversion is saved under
					// config_version in the fentenix_config preferences; commit writes
					// synchronously.
					if(orderRsp.clientCfg != null) {
						SharedPreferences sp = activity.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("config_version", orderRsp.clientCfg.cfgversion);
						editor.commit();
					}
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("paytype", getPayType());
					map.put("code", String.valueOf(result));
					// Every decoded response is reported with its RetCode before branching.
					ReportUtils.sendEvent("pay_interface", map);

					if(result == 0) {
						// Stored before the channel starts so the query after success or cancel
						// finds TT and OT.
						lastPayOrderRsp = orderRsp;
						
						TransSchema transSchema = orderRsp.transSchema;
						map = new HashMap<String, String>();
						map.put("paytype", getPayType());
						if(transSchema != null) {
							map.put("transid", transSchema.ID);
							CashierPricing.getInstance().notifyTransSchema(transSchema);
						}
						map.put("orderid", orderRsp.ID);
						map.put("code", String.valueOf(result));
						ReportUtils.sendEvent("subpay_show", map);
						
						// The channel opens only when PayParam is set and Invoke is WEB or empty;
						// otherwise the failure goes through payCallback with a maintenance
						// message.
						if (!TextUtils.isEmpty(orderRsp.PayParam)) {
							orderBean.setPayParam(orderRsp.PayParam);
							orderBean.setHidden(orderRsp.isHidden);
							orderBean.setPayOrderChannel(orderRsp.Channel);
							if("WEB".equals(orderRsp.Invoke) || "".equals(orderRsp.Invoke)) {
								callWebPay(activity, orderBean, payCallback);
							} else if(payCallback != null) {
								payCallback.onPayFail("支付通道维护中，请使用其他方式支付");
							}
						} else if(payCallback != null) {
							payCallback.onPayFail("支付通道维护中，请使用其他方式支付");
						}
					} else if(result == 5513) {
						// Takes the TT from orderBean and the OT of a previously stored order if
						// any; queryOrder substitutes CashierPricing's TT when orderBean gives
						// none.
						String tt = orderBean.getTT();
						String ot = lastPayOrderRsp != null ? lastPayOrderRsp.OT : "";
						queryOrder(activity, tt,ot);
					} else if(result == 5512) {
						on512Call(activity, orderRsp.getmHeader().ErrMsg);
					} else {
						map = new HashMap<String, String>();
						map.put("code", orderRsp.getmHeader().ErrMsg);
						ReportUtils.sendEvent("subpay_show", map);
						
						onPayResult(3, "", orderRsp.getmHeader().ErrMsg);
					}
				} else {
					// An undecodable response fails through payCallback, which for
					// OrderPayCallback reports code 3 and a pay_fail event.
					if(payCallback != null) {
						payCallback.onPayFail("");
					}
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("code", "");
					ReportUtils.sendEvent("subpay_show", map);
					
					Logger.error(TAG,"orderRsp is null");
				}
			}

			@Override
			public void dismissPD() {
				ProgressDialogUtils.dismiss();
			}
		});
	}
	
	/**
	 * Resends the stored request; called by the 5512 dialog.
	 */
	public void restartPay(Activity activity) {
		startPay(activity, payOrderReq);
	}
	
	/**
	 * Stores the request first so report events and restartPay see it, then places the order only
	 * if onOrderPre passes.
	 */
	public void startPay(Activity activity, PayOrderReq orderReq) {
		payOrderReq = orderReq;
		
		if(onOrderPre(activity, orderReq.getPayType())) {
			orderAndPay(activity, orderReq, new OrderPayCallback(activity,false));
		}
	}
	
	public void startPay(Activity activity, String transid, String paytype) {
		startPay(activity, new PayOrderReq(transid,paytype));
	}
}
