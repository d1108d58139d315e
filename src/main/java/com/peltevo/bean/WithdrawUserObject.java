/*
 * Only the account list is exposed; rsp and res have no getters.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * Answer of b2c.member.get_member_card_list: the member's withdrawal accounts.
 */
public class WithdrawUserObject {

	private String rsp;
	private String res;
	private List<WithdrawUserData> data;

	public List<WithdrawUserData> getData() {
		return data;
	}
}
