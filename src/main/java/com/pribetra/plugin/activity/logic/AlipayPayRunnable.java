/*
 * Starts an Alipay payment by resolving com.alipay.sdk.app.PayTask by name at run time, building
 * it with the activity and calling pay with orderInfo and true. The returned string, or an error
 * text when a reflection step fails, goes back to the activity through the handler.
 */
package com.pribetra.plugin.activity.logic;

import android.app.Activity;

import com.pribetra.plugin.util.MessageFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class AlipayPayRunnable implements Runnable {
	final LogicHandler handler;
	final LogicHyNotityActivity activity;
	final String orderInfo;

	AlipayPayRunnable(LogicHandler handler, LogicHyNotityActivity activity, String orderInfo) {
		this.handler = handler;
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		try {
			// A missing class gets its own error text, while every other reflection failure below
			// shares one generic text under the same code 4121.
			Class<?> alipayClazz = Class
					.forName("com.alipay.sdk.app.PayTask");
			Class<?>[] paramClasses = { Activity.class };
			Object[] param = { activity };
			
			Constructor<?> constructor = alipayClazz
					.getConstructor(paramClasses);
			// 需将orderInfo传进去
			String payResult = (String) alipayClazz.getDeclaredMethod(
					"pay", String.class, boolean.class).invoke(constructor.newInstance(param), orderInfo, true);
			// Code 4128 carries the raw string returned by pay, unparsed.
			handler.sendMessage(MessageFactory
					.createMessage(4128, payResult));

		} catch (ClassNotFoundException e) {
			handler.sendMessage(MessageFactory.createMessage(
					4121, "请检查商户端插件是否完整"));
		} catch (NoSuchMethodException e) {
			handler.sendMessage(MessageFactory.createMessage(
					4121, "异常调用"));
		} catch (InstantiationException e) {
			handler.sendMessage(MessageFactory.createMessage(
					4121, "异常调用"));
		} catch (IllegalAccessException e) {
			handler.sendMessage(MessageFactory.createMessage(
					4121, "异常调用"));
		} catch (IllegalArgumentException e) {
			handler.sendMessage(MessageFactory.createMessage(
					4121, "异常调用"));
		} catch (InvocationTargetException e) {
			handler.sendMessage(MessageFactory.createMessage(
					4121, "异常调用"));
		}
	}
}
