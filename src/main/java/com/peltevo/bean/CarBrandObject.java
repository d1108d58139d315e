/*
 * Holds one CarBrandData, whose list gives the brands.
 */
package com.peltevo.bean;

/** Answer of b2c.car.get_brands. */
public class CarBrandObject {

	private CarBrandData data;

	public CarBrandData getData() {
		return data;
	}
}
