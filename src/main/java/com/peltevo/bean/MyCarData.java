/*
 * Pairs an item_total string with a list of MyCarDataList entries, and MyCarObject carries one of
 * these as its data.
 */
package com.peltevo.bean;

import java.util.List;

public class MyCarData {
    /**
     * MyCarDataList defines no toString, so each list entry prints as its class name and hash code
     * rather than its fields.
     */
    @Override
    public String toString() {
        return "MyCarData{" +
                "item_total='" + item_total + '\'' +
                ", list=" + list +
                '}';
    }

    public MyCarData() {
    }

    private String item_total;
    private List<MyCarDataList> list;

    public String getItem_total() {
        return item_total;
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }

    public List<MyCarDataList> getList() {
        return list;
    }

    public void setList(List<MyCarDataList> list) {
        this.list = list;
    }

    public MyCarData(String item_total, List<MyCarDataList> list) {

        this.item_total = item_total;
        this.list = list;
    }
}
