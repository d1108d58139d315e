/*
 * years_name is the grid text in CarYearGridviewAdapter; years_id comes along with it.
 */
package com.peltevo.bean;

/** One model year of a series. */
public class CarYearData {

	private String years_id;
	private String years_name;

	public String getYears_id() {
		return years_id;
	}

	public String getYears_name() {
		return years_name;
	}
}
