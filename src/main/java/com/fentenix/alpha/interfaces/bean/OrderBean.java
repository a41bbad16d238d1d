/*
 * Carries one order's pay type, pay parameter, hidden flag and channel. It is Serializable so it
 * can travel as an Intent extra, and payType is fixed when the bean is built.
 */
package com.fentenix.alpha.interfaces.bean;

import java.io.Serializable;

/**
 * One order's payment instructions, handed from SdkMainPayHub to WebActivity as an Intent extra.
 */
public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String payType;
	private String payParam;
	private boolean hidden;
	private String payOrderChannel;
	/**
	 * Nothing in this class changes TT after its initializer, so getTT returns the empty string it
	 * starts with.
	 */
	private String TT = "";

	public OrderBean(String payType) {
		this.payType = payType;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setPayOrderChannel(String payOrderChannel) {
		this.payOrderChannel = payOrderChannel;
	}

	public String getTT() {
		return TT;
	}
}
