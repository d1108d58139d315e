/*
 * Wraps one UserOrderData value between the rsp and res text fields. It has a full constructor, a
 * no-arg constructor, and a toString that embeds data through data's own toString.
 */
package com.peltevo.bean;

public class UserOrderObejct {

    private String rsp;
    private UserOrderData data;
    private String res;

    public UserOrderObejct(String rsp, UserOrderData data, String res) {
        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

    @Override
    public String toString() {
        // A null data prints as data=null; rsp and res are quoted, so unset ones appear as
        // rsp='null'.
        return "UserOrderObejct{" +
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

    public UserOrderData getData() {
        return data;
    }

    public void setData(UserOrderData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public UserOrderObejct() {
    }
}
