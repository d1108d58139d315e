/*
 * data is the list that CarYearGridviewAdapter lays out as grid cells.
 */
package com.peltevo.bean;

import java.util.List;

/** Answer of b2c.car.get_cars_years. */
public class CarYearObject {

	private List<CarYearData> data;

	public List<CarYearData> getData() {
		return data;
	}
}
