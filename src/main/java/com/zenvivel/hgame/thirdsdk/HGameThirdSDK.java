package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Bridge the host game drives. The Application hooks are forwarded from its Application, and the
 * rest from the Activity given to the implementation, in step with that Activity's lifecycle. pay
 * and reportRoleInfo take JSON strings.
 */
public interface HGameThirdSDK {
	
	/**
	 * 用于初始化参数或其他驻留操作
	 * @param application Application对象
	 */
	public void attachBaseContext(Application application);
	
	/**
	 * 在Application中初始化SDK
	 */
	public void initInApplication(Application application);
	
	/**
	 * 初始化SDK
	 */
	public void init();
	
	/**
	 * appliaction中配置改变
	 */
	public void onApplicationConfigurationChanged(Configuration newConfig);
	
	/**
	 * Activity创建
	 * @param activity Activity对象
	 * @param savedInstanceState Bundle对象
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState);
	
	/**
	 * 恢复Bundle内的信息
	 * @param savedInstanceState Bundle对象
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState);
	
	/**
	 * Activity启动
	 */
	public void onStart();
	
	/**
	 * 重新启动Activity
	 */
	public void onRestart();
	
	/**
	 * Activity resumed; forward from the host Activity's onResume so the SDK sees lifecycle calls
	 * in the same order.
	 */
	public void onResume();
	
	/**
	 * Activity暂停
	 */
	public void onPause();
	
	/**
	 * Activity停止
	 */
	public void onStop();
	
	/**
	 * Activity销毁
	 */
	public void onDestroy();
	
	/**
	 * 配置改变
	 * @param newConfig 新的配置
	 */
	public void onConfigurationChanged(Configuration newConfig);
	
	/**
	 * 保存Bundle时调用
	 * @param outState Budnle
	 */
	public void onSaveInstanceState(Bundle outState);
	
	/**
	 * 接收意图
	 */
	public void onNewIntent(Intent intent);
	
	/**
	 * 回调处理
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 携带数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * 初始化登录
	 */
	public void initLogin();
	
	/**
	 * 初始化支付
	 */
	public void initPay();
	
	/**
	 * 登录
	 */
	public void login();
	
	/**
	 * 重新登录
	 */
	public void relogin();
	
	/**
	 * 支付
	 * @param payData 支付数据
	 */
	public void pay(String payData);
	
	/**
	 * 发送角色信息
	 * @param roleData 角色数据
	 */
	public void reportRoleInfo(String roleData);
	
	/**
	 * 退出应用
	 */
	public void exitApplication();
}
