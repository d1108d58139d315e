/*
 * Read-only: three string fields, each with a getter and no setter, so their values come only from
 * deserialization.
 */
package com.peltevo.bean;

/** One series of a brand; is_import "import" for an imported one. */
public class CarsDataList {

	private String cars_id;
	private String cars_name;
	private String is_import;

	public String getCars_id() {
		return cars_id;
	}

	public String getCars_name() {
		return cars_name;
	}

	public String getIs_import() {
		return is_import;
	}
}
