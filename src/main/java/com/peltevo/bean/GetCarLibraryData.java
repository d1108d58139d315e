/*
 * Holds item_total as a string next to a list of GetCarLibraryDataList entries; the two are not
 * checked against each other.
 */
package com.peltevo.bean;

import java.util.List;

public class GetCarLibraryData {

    private String item_total;
    private List<GetCarLibraryDataList> list;

    public GetCarLibraryData() {
    }

    public String getItem_total() {
        return item_total;
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }

    public List<GetCarLibraryDataList> getList() {
        return list;
    }

    public void setList(List<GetCarLibraryDataList> list) {
        this.list = list;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public GetCarLibraryData(String item_total, List<GetCarLibraryDataList> list) {

        this.item_total = item_total;
        this.list = list;
    }
}
