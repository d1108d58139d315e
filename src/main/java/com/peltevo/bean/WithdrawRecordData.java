/*
 * Holds a list of WithdrawRecordDataList entries alongside an item_total value kept as text.
 */
package com.peltevo.bean;

import java.util.List;

public class WithdrawRecordData {

    /**
     * item_total is set independently of list, so it need not equal list.size(). A list of 3
     * entries can sit beside an item_total of "40", and code must not assume either matches the
     * other.
     */
    private String item_total;
    private List<WithdrawRecordDataList> list;

    public WithdrawRecordData() {
    }

    @Override
    public String toString() {
        return "WithdrawRecordData{" +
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

    public List<WithdrawRecordDataList> getList() {
        return list;
    }

    public void setList(List<WithdrawRecordDataList> list) {
        this.list = list;
    }

    public WithdrawRecordData(String item_total, List<WithdrawRecordDataList> list) {
        this.item_total = item_total;
        this.list = list;
    }
}
