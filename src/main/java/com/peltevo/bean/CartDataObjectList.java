/*
 * Read-only cart line. Its fields line up with the six-argument CommodityPrice constructor (name,
 * price, quantity, goods_id, product_id, pic), all strings kept as sent.
 */
package com.peltevo.bean;


/**
 * One line of the cart.
 */
public class CartDataObjectList {

	private String name;
	private String price;
	private String quantity;
	private String goods_id;
	private String product_id;
	private String pic;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getPic() {
		return pic;
	}
}
