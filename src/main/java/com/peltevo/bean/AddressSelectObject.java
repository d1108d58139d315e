/*
 * Wraps one answer; getData returns the list as stored, with no copy or null check.
 */
package com.peltevo.bean;

import java.util.List;

/** The child regions of a region (b2c.serviceplace.get_regions*); empty below a district. */
public class AddressSelectObject {

	private List<AddressSelectData> data;

	public List<AddressSelectData> getData() {
		return data;
	}
}
