/*
 * Carries one LoginUserInfoData as data between the rsp and res strings. The empty constructor is
 * for filling by setters, and the three-argument one takes rsp, data and res in that order.
 */
package com.peltevo.bean;

public class LoginUserInfoObject {

    private String rsp;
    private LoginUserInfoData data;
    private String res;

    public LoginUserInfoObject() {
    }

    /**
     * The nested data prints through LoginUserInfoData.toString, so only its eleven constructor
     * fields appear in this output.
     */
    @Override
    public String toString() {
        return "LoginUserInfoData{" +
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

    public LoginUserInfoData getData() {
        return data;
    }

    public void setData(LoginUserInfoData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }


    public LoginUserInfoObject(String rsp, LoginUserInfoData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }
}
