/*
 * A caller must check getData for null before reading the lines, since an empty cart has none.
 */
package com.peltevo.bean;


/**
 * The answer of b2c.member.get_cart_info; data is null when the cart is empty.
 */
public class CartObject {

	private String rsp;
	private CartData data;
	private String res;

	public String getRsp() {
		return rsp;
	}

	public CartData getData() {
		return data;
	}

	public String getRes() {
		return res;
	}
}
