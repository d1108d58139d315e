/*
 * Only data has a getter; its BalanceData carries the log rows that MyPrestoreAdapter shows.
 */
package com.peltevo.bean;

/**
 * Answer of b2c.member.get_member_advance: the deposit log of the member.
 */
public class BalanceObject {

	private String rsp;
	private String res;
	private BalanceData data;

	public BalanceData getData() {
		return data;
	}
}
