/*
 * Holds one CarsData, whose list gives the brand's series.
 */
package com.peltevo.bean;

/** Answer of b2c.car.get_cars. */
public class CarsObject {

	private CarsData data;

	public CarsData getData() {
		return data;
	}
}
