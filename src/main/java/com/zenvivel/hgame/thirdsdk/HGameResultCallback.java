package com.zenvivel.hgame.thirdsdk;

/**
 * HGameThirdSDKImpl sends the results of both login() and relogin() to onLoginSuccess or
 * onLoginFail.
 */
public interface HGameResultCallback{
	/**
	 * 初始化成功
	 */
	public void onInitSuccess();
	
	/**
	 * 初始化失败
	 */
	public void onInitFail();
	
	/**
	 * 登录成功
	 * @param loginData 返回参数：登录数据
	 */
	public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData loginData);
	
	/**
	 * 登录失败
	 */
	public void onLoginFail();
	
	/**
	 * 登录取消
	 */
	public void onLoginCancel();
	
	/**
	 * 重新登录
	 */
	public void onRelogin();
	
	/**
	 * 支付成功
	 */
	public void onPaySuccess();
	
	/**
	 * 支付失败
	 */
	public void onPayFail();
	
	/**
	 * 支付取消
	 */
	public void onPayCancel();
	
	/**
	 * 游戏内退出(第三方SDK接入确认退出回调)
	 */
	public void onExit();
}
