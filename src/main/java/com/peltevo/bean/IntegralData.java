/*
 * Pairs an item_total string with a list of IntegralDataList entries. Only the implicit
 * no-argument constructor exists, so both fields stay null until their setters run.
 */
package com.peltevo.bean;

import java.util.List;

public class IntegralData {
    private String item_total;
    private List<IntegralDataList> list;


    /**
     * The list prints through List.toString, which calls each entry's own toString; a null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "IntegralData{" +
                "item_total='" + item_total + '\'' +
                ", list=" + list +
                '}';
    }

    public String getItem_total() {
        return item_total;
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }

    public List<IntegralDataList> getList() {
        return list;
    }

    public void setList(List<IntegralDataList> list) {
        this.list = list;
    }
}
