/*
 * A read-only account record. It is Serializable so it can be carried in an intent extra or a
 * Bundle.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * A withdrawal account: type "0" Alipay (card_num is the Alipay account), "1" bank.
 */
public class WithdrawUserData implements Serializable {

	private String card_id;
	/**
	 * This is a string, so compare it with "0" or "1" using equals, not as a number.
	 */
	private String type;
	private String bank_name;
	private String card_num;
	private String card_user;

	public String getCard_id() {
		return card_id;
	}

	public String getType() {
		return type;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_num() {
		return card_num;
	}

	public String getCard_user() {
		return card_user;
	}
}
