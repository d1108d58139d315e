/*
 * Wrapper pairing rsp and res strings with one GoodsInfoData payload; it offers both an all-fields
 * constructor and an empty one, plus plain accessors.
 */
package com.peltevo.bean;

public class GoodsInfoObject {

    private String rsp;
    private GoodsInfoData data;
    private String res;

    /**
     * A null field prints as null, and data is shown through its own toString.
     */
    @Override
    public String toString() {
        return "GoodsInfoObject{" +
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

    public GoodsInfoData getData() {
        return data;
    }

    public void setData(GoodsInfoData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public GoodsInfoObject(String rsp, GoodsInfoData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

    /**
     * Leaves all three fields null until they are set.
     */
    public GoodsInfoObject() {

    }
}
