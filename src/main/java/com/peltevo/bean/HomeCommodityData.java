/*
 * Holds one home-list product's ids, name and price, all as strings. It is Serializable so
 * HomeFragment can put the whole item into an intent extra.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * A product on the home list, which opens its detail screen.
 */
public class HomeCommodityData implements Serializable {

	private String goods_id;
	private String product_id;
	private String name;
	private String price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
