/*
 * Holds one list of ConsumeCodeDataList entries next to item_total, a string count that nothing
 * here checks against the list's size.
 */
package com.peltevo.bean;

import java.util.List;

public class ConsumeCodeData {

    private String item_total;
    private List<ConsumeCodeDataList> list;

    /**
     * For standard List implementations, list prints through List.toString, which calls each
     * element's toString in turn.
     */
    @Override
    public String toString() {
        return "ConsumeCodeData{" +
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

    public List<ConsumeCodeDataList> getList() {
        return list;
    }

    public void setList(List<ConsumeCodeDataList> list) {
        this.list = list;
    }

    public ConsumeCodeData() {
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through getList.
     */
    public ConsumeCodeData(String item_total, List<ConsumeCodeDataList> list) {

        this.item_total = item_total;
        this.list = list;
    }

}
