/*
 * goods lists the cart lines as CartDataObjectList entries, read through getGoods.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * The lines of the cart.
 */
public class CartDataObject {

	private List<CartDataObjectList> goods;

	public List<CartDataObjectList> getGoods() {
		return goods;
	}
}
