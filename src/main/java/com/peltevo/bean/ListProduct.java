/*
 * Holds a ListProductData payload between the rsp and res strings. ListProductData holds a
 * ListProductDataObject, which holds the goods list, so toString here prints that whole chain.
 */
package com.peltevo.bean;

public class ListProduct{
    private String rsp;
    private ListProductData data;
    private String res;
public ListProduct(){}
    /**
     * Stores the three references as passed; nulls are accepted and simply print as null in
     * toString.
     */
    public ListProduct(String rsp, ListProductData data, String res) {
        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public ListProductData getData() {
        return data;
    }

    public void setData(ListProductData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public String toString() {
        return "ListProduct{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }
}
