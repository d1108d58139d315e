/*
 * Mutable holder pairing two strings, rsp and res, with one CommodityCommentData payload; every
 * accessor reads or writes its field directly, with no checks and no copying.
 */
package com.peltevo.bean;

public class CommodityCommentObject {

    private String rsp;
    private CommodityCommentData data;
    private String res;

    @Override
    public String toString() {
        // Appends data through its own toString, so the payload's text appears between the braces;
        // any null field prints as the word null.
        return "CommodityCommentObject{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public CommodityCommentObject() {
    }

    public CommodityCommentData getData() {

        return data;
    }

    public void setData(CommodityCommentData data) {
        this.data = data;
    }

    /**
     * Stores the three references exactly as given and accepts null for any of them.
     */
    public CommodityCommentObject(String rsp, CommodityCommentData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }
}
