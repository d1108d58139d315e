/*
 * A region's id and display name, read through getters only, with region_id as its id and
 * local_name as its label.
 */
package com.peltevo.bean;

/** One region: a province, city or district. */
public class AddressSelectData {

	private String region_id;
	private String local_name;

	public String getRegion_id() {
		return region_id;
	}

	public String getLocal_name() {
		return local_name;
	}
}
