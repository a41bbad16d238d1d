package com.zentero.qcoinpay.json.models;

/** The merchant's order token and secret key. */
public class CreateOrderInfo {

	public final String token;
	public final String secKey;

	public CreateOrderInfo(String token, String secKey) {
		this.token = token;
		this.secKey = secKey;
	}
}
