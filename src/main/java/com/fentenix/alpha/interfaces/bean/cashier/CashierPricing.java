/*
 * Keeps one shared copy of the latest transaction, account and pay-type schemas, which callers
 * push in through the notify methods; getTT reads from the stored transaction schema. getInstance
 * creates the object lazily and destroy drops it, so the stored schemas last only until the next
 * destroy.
 */
package com.fentenix.alpha.interfaces.bean.cashier;

import com.fentenix.alpha.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.TransSchema;

import java.util.ArrayList;

public class CashierPricing {
	private static CashierPricing instance;
	private TransSchema transSchema;
	private ArrayList payTypeSchemas;
	private AccountSchema accountSchema;

	public static synchronized void destroy() {
		instance = null;
	}

	/**
	 * After destroy, the next call builds a fresh instance with nothing stored.
	 */
	public static CashierPricing getInstance() {
		if (instance == null) {
			instance = new CashierPricing();
		}
		return instance;
	}

	/**
	 * Returns an empty string until a transaction schema has been stored.
	 */
	public String getTT() {
		if (transSchema == null) {
			return "";
		} else {
			return transSchema.TT;
		}
	}

	public void notifyAccountSchema(AccountSchema accountSchema) {
		if (accountSchema != null) {
			this.accountSchema = accountSchema;
		}
	}

	/**
	 * A null array leaves the current list as it was; otherwise the list's contents are replaced
	 * by the array's entries, in order.
	 */
	public void notifyPayTypeSchema(PayTypesSchema[] payTypeSchemas) {
		if (payTypeSchemas == null) {
			return;
		}
		if (this.payTypeSchemas != null) {
			this.payTypeSchemas.clear();
		} else {
			this.payTypeSchemas = new ArrayList();
		}
		for (int i = 0; i < payTypeSchemas.length; i++) {
			this.payTypeSchemas.add(payTypeSchemas[i]);
		}
	}

	public void notifyTransSchema(TransSchema transSchema) {
		if (transSchema != null) {
			this.transSchema = transSchema;
		}
	}
}
