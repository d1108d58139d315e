/*
 * Wraps an order's item list so that order_items maps onto typed line entries, each of which
 * carries only a picture URL.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * Type of Orders.OrdersList.order_items. item is typed as a list of orderItems so that Gson builds
 * orderItems objects; an untyped list would hold maps and the cast in AffirmOrderActivity would
 * fail.
 */
public class OrdersItem {

    /**
     * This stays null when the answer has no item key, so check it before iterating.
     */
    private List<orderItems> item;

    public OrdersItem() {
    }

    public List<orderItems> getItem() {
        return item;
    }

    public void setItem(List<orderItems> item) {
        this.item = item;
    }

    /**
     * One line of an order. Static, so Gson can create it without an enclosing OrdersItem.
     */
    public static class orderItems {

        /**
         * The only line field that is read; any other keys in a line are ignored.
         */
        private String goods_pic;

        public orderItems() {
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(String goods_pic) {
            this.goods_pic = goods_pic;
        }
    }
}
