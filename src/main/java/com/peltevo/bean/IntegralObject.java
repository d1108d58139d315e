/*
 * Wraps an IntegralData payload between the rsp and res strings. An instance is built either empty
 * and filled by setters, or all at once through the three-argument constructor.
 */
package com.peltevo.bean;

public class IntegralObject {
    @Override
    public String toString() {
        return "IntegralObject{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    public IntegralObject() {
    }

    private String rsp;
    private IntegralData data;
    private String res;

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public IntegralData getData() {
        return data;
    }

    public void setData(IntegralData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * Arguments come in rsp, data, res order, the same order as the fields, and are stored as
     * given without any checks.
     */
    public IntegralObject(String rsp, IntegralData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

}
