/*
 * An empty class: each goods entry deserializes to a bare instance and its JSON fields are
 * ignored.
 */
package com.peltevo.bean;

/**
 * Element type of ListProductDataObject.goods. No caller reads any member, so it declares none.
 */
public class ListProductDataGoods {

    public ListProductDataGoods() {
    }
}
