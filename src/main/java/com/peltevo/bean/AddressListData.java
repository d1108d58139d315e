/*
 * Serializable, so an address can be put into an intent extra or bundle. It has getters only, so
 * its fields are filled by field-level deserialization; MyAddressAdapter shows ship_name,
 * ship_mobile, ship_area and ship_addr.
 */
package com.peltevo.bean;

import java.io.Serializable;

/** One delivery address of the member; ship_area is "mainland:<A/B/C>:<district id>", is_default "true" or not. */
public class AddressListData implements Serializable {

	private String ship_id;
	private String ship_name;
	private String ship_mobile;
	private String ship_area;
	private String ship_addr;
	private String ship_zip;
	private String is_default;

	public String getShip_id() {
		return ship_id;
	}

	public String getShip_name() {
		return ship_name;
	}

	public String getShip_mobile() {
		return ship_mobile;
	}

	public String getShip_area() {
		return ship_area;
	}

	public String getShip_addr() {
		return ship_addr;
	}

	public String getShip_zip() {
		return ship_zip;
	}

	public String getIs_default() {
		return is_default;
	}
}
