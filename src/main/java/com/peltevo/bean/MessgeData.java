/*
 * Pairs an item_total string with a list of MessgeDataList entries, and MessgeObject holds one of
 * these as its data. The fields are declared after the methods, which Java allows, and they start
 * null with the empty constructor.
 */
package com.peltevo.bean;

import java.util.List;

public class MessgeData {
    public String getItem_total() {
        return item_total;
    }

    @Override
    public String toString() {
        return "MessgeData{" +
                "item_total='" + item_total + '\'' +
                ", list=" + list +
                '}';
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }

    public List<MessgeDataList> getList() {
        return list;
    }

    public void setList(List<MessgeDataList> list) {
        this.list = list;
    }

    public MessgeData() {
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show here.
     */
    public MessgeData(String item_total, List<MessgeDataList> list) {

        this.item_total = item_total;
        this.list = list;
    }

    private String item_total;
    private List<MessgeDataList> list;
}
