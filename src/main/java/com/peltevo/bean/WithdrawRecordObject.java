/*
 * Wraps one WithdrawRecordData between the rsp and res text fields. It is created empty and filled
 * by setters, or built at once by the three-argument constructor, and toString nests data's own
 * toString.
 */
package com.peltevo.bean;

public class WithdrawRecordObject {

    public WithdrawRecordObject() {
    }

    @Override
    public String toString() {
        return "WithdrawRecordObject{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    private String rsp;
    private WithdrawRecordData data;

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public WithdrawRecordData getData() {
        return data;
    }

    public void setData(WithdrawRecordData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * data is stored by reference, so the same WithdrawRecordData can be shared and changed
     * through other holders.
     */
    public WithdrawRecordObject(String rsp, WithdrawRecordData data, String res) {
        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

    private String res;
}
