/*
 * object holds the goods lines. coupon_lists holds CartDataCouponLists entries, which declare no
 * fields, so only the list's size carries meaning.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * The cart: its lines and the coupons the member may apply to it.
 */
public class CartData {

	private CartDataObject object;
	private List<CartDataCouponLists> coupon_lists;

	public CartDataObject getObject() {
		return object;
	}

	public List<CartDataCouponLists> getCoupon_lists() {
		return coupon_lists;
	}
}
