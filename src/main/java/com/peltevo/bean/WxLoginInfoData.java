/*
 * Groups the msg, need_login and result text fields with a LoginUserInfoData value in
 * login_result. With no toString and only the implicit constructor, every field starts null.
 */
package com.peltevo.bean;

public class WxLoginInfoData {

    private String msg;
    /**
     * need_login is text rather than a boolean, so callers compare strings to read it, and it
     * stays null until setNeed_login runs.
     */
    private String need_login;
    private String result;
    private LoginUserInfoData login_result;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNeed_login() {
        return need_login;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public LoginUserInfoData getLogin_result() {
        return login_result;
    }

    public void setLogin_result(LoginUserInfoData login_result) {
        this.login_result = login_result;
    }
}
