package com.zentero.qcoinpay.json.models;

import java.util.HashMap;
import java.util.Map;

/** The order record the pay server sends: every key and value, the common ones also as fields. */
public class OrderModel {

	public String payTypes;
	public String userBindPhone;
	private final Map<String, String> values = new HashMap<>();

	public void put(String key, String value) {
		values.put(key, value);
		if ("pay_types".equals(key)) {
			payTypes = value;
		} else if ("user_bindphone".equals(key)) {
			userBindPhone = value;
		}
	}

	public String get(String key) {
		return values.get(key);
	}

	public void setHasMobilePwd(String yn) {
		put("has_mobile_pwd", yn);
	}

	/** The security question set with a new pay password. */
	public void setQuestion(String index, String text) {
		put("question_type", index);
		put("question", text);
	}
}
