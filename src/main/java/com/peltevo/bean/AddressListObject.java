/*
 * Wraps the address list; data is the list that MyAddressAdapter rows are built from.
 */
package com.peltevo.bean;

import java.util.List;

/** The member's delivery addresses (b2c.member.get_address). */
public class AddressListObject {

	private List<AddressListData> data;

	public List<AddressListData> getData() {
		return data;
	}
}
