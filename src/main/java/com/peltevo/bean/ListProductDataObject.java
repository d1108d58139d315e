/*
 * Wraps a list of ListProductDataGoods entries under goods. The list reference is stored and
 * returned as is, not copied, so changes made through getGoods show in this object and in its
 * toString.
 */
package com.peltevo.bean;

import java.util.List;

public class ListProductDataObject {
    private List<ListProductDataGoods> goods;
public ListProductDataObject(){}
    public ListProductDataObject(List<ListProductDataGoods> goods) {
        this.goods = goods;
    }

    public List<ListProductDataGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<ListProductDataGoods> goods) {
        this.goods = goods;
    }

    @Override
    public String toString() {
        return "ListProductDataObject{" +
                "goods=" + goods +
                '}';
    }
}
