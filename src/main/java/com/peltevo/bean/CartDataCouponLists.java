package com.peltevo.bean;

/**
 * A coupon the member may apply to the cart. The cart screen only checks whether there are any.
 */
public class CartDataCouponLists {
}
