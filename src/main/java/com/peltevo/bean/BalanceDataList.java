/*
 * Read-only holder: MyPrestoreAdapter shows message and money as they come, formats mtime through
 * StringUtils.getDataOne, and prefixes member_advance with a balance label.
 */
package com.peltevo.bean;

/**
 * One change of the deposit: money is signed ("+50.00", "-20.00"), member_advance is the balance
 * after it, mtime a unix-time digit string.
 */
public class BalanceDataList {

	private String log_id;
	private String money;
	private String message;
	private String mtime;
	private String member_advance;

	public String getMoney() {
		return money;
	}

	public String getMessage() {
		return message;
	}

	public String getMtime() {
		return mtime;
	}

	public String getMember_advance() {
		return member_advance;
	}
}
