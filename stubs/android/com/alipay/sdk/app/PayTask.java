/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
 * here. It answers unpaid (6001, the user cancelled) unless a test sets paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Only a test may set this, to make the payment go through. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Returns the outcome in the key={value}; form. */
	public String pay(String orderInfo) {
		// Alipay's real pay blocks while the payment runs; this answers at once.
		if (paid) {
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
