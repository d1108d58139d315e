/*
 * Holds twenty fields about one member: account, points and level strings, store and role values,
 * an access token, a mobile number, and three nested objects of types QQData, WeiBoData and
 * WeiXinData. LoginUserInfoObject carries one of these as its data. Because the class implements
 * Serializable, writing an instance also writes the nested objects, and that throws
 * NotSerializableException unless their types are serializable too.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a member changes it, and instances serialized before the change fail to
 * read back.
 */
public class LoginUserInfoData implements Serializable{

    /**
     * Every scalar value, including point, usage_point and advance, is kept as a String; nothing
     * here converts them, so callers parse them before doing any arithmetic or comparison.
     */
    private String member_id;
    private String uname;
    private String point;
    private String usage_point;
    private String email;
    private String member_lv;
    private String levelname;
    private String advance;
    private String sex;
    private String role;
    private String store_id;
    private String name;
    private String nickname;
    private String accesstoken;
    private String mobile;
    private QQData qq;
    private WeiBoData weibo;
    private String local_uname;
    private WeiXinData weixin;
    private String nine_coin;


    public WeiBoData getWeibo() {
        return weibo;
    }

    public void setWeibo(WeiBoData weibo) {
        this.weibo = weibo;
    }

    public QQData getQq() {
        return qq;
    }

    public void setQq(QQData qq) {
        this.qq = qq;
    }

    public String getLocal_uname() {
        return local_uname;
    }

    public void setLocal_uname(String local_uname) {
        this.local_uname = local_uname;
    }

    public WeiXinData getWeixin() {
        return weixin;
    }

    public void setWeixin(WeiXinData weixin) {
        this.weixin = weixin;
    }

    public String getNine_coin() {
        return nine_coin;
    }

    public void setNine_coin(String nine_coin) {
        this.nine_coin = nine_coin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;

    }

    /**
     * Sets only the first eleven fields, member_id through store_id. The other nine (name,
     * nickname, accesstoken, mobile, local_uname, nine_coin and the three nested objects) stay
     * null until their setters are called.
     */
    public LoginUserInfoData(String member_id, String uname, String point, String usage_point, String email, String member_lv, String levelname, String advance, String sex, String role, String store_id) {
        this.member_id = member_id;
        this.uname = uname;
        this.point = point;
        this.usage_point = usage_point;
        this.email = email;
        this.member_lv = member_lv;
        this.levelname = levelname;
        this.advance = advance;
        this.sex = sex;
        this.role = role;
        this.store_id = store_id;
    }

    /**
     * Prints the same eleven fields the long constructor sets, in the same order. The later nine
     * fields, including accesstoken and mobile, never appear in the output.
     */
    @Override
    public String toString() {
        return "LoginUserInfoData{" +
                "member_id='" + member_id + '\'' +
                ", uname='" + uname + '\'' +
                ", point='" + point + '\'' +
                ", usage_point='" + usage_point + '\'' +
                ", email='" + email + '\'' +
                ", member_lv='" + member_lv + '\'' +
                ", levelname='" + levelname + '\'' +
                ", advance='" + advance + '\'' +
                ", sex='" + sex + '\'' +
                ", role='" + role + '\'' +
                ", store_id='" + store_id + '\'' +
                '}';
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getUsage_point() {
        return usage_point;
    }

    public void setUsage_point(String usage_point) {
        this.usage_point = usage_point;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMember_lv() {
        return member_lv;
    }

    public void setMember_lv(String member_lv) {
        this.member_lv = member_lv;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Leaves every field null; use it when the fields are filled one at a time through setters.
     */
    public LoginUserInfoData() {
    }
}
