/*
 * Holds one shop location record as a flat set of text fields: ids, contact numbers, picture
 * references, region parts and rating counts. A record is filled either in one step through the
 * 24-argument constructor or field by field after the no-arg constructor. It is then read back
 * through the matching getters. No field is checked, trimmed or converted, so whatever string or
 * null goes in comes out unchanged. Serializable lets a whole record pass through standard Java
 * serialization, and toString renders every field for logs.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives the id from the
 * class shape. Adding, removing or retyping a field changes that id, and serialized copies written
 * under the old shape then fail to load.
 */
public class ShopAddressData implements Serializable {

    /**
     * Every field is a String, including numeric-looking ones such as stars_nums, appraisal_nums
     * and show_order, so sorting or arithmetic must parse it first. For example, show_order values
     * "10" and "9" compare as text with "10" first.
     */
    private String place_id;
    private String member_id;
    private String headquarters_id;
    private String place_describe;
    private String place_area;
    private String address;
    private String title_pic;
    private String tel;
    private String hotline;
    private String tel_fax;
    private String show_order;
    private String place_name;
    private String baidumap;
    /**
     * region_id is kept apart from province, city, district and street, and nothing here ties them
     * together: changing one never updates the others.
     */
    private String region_id;
    private String province;
    private String city;
    private String district;
    private String service_limit;
    private String street;
    private String stars_nums;
    private String appraisal_nums;
    private String deviceproject;
    /**
     * The last two fields are also the last two constructor parameters and the last two entries
     * printed by toString. A new field must be added in all three places to keep them aligned.
     */
    private String have_serviceplacelv_id;
    private String right_pic;

    /**
     * Assigns all 24 fields positionally in declaration order. Every parameter is a String, so
     * swapping two arguments, say tel and hotline, compiles without complaint and stores each
     * value in the other field. Callers must match this exact order.
     */
    public ShopAddressData(String place_id, String member_id, String headquarters_id, String place_describe, String place_area, String address, String title_pic, String tel, String hotline, String tel_fax, String show_order, String place_name, String baidumap, String region_id, String province, String city, String district, String service_limit, String street, String stars_nums, String appraisal_nums, String deviceproject, String have_serviceplacelv_id, String right_pic) {
        this.place_id = place_id;
        this.member_id = member_id;
        this.headquarters_id = headquarters_id;
        this.place_describe = place_describe;
        this.place_area = place_area;
        this.address = address;
        this.title_pic = title_pic;
        this.tel = tel;
        this.hotline = hotline;
        this.tel_fax = tel_fax;
        this.show_order = show_order;
        this.place_name = place_name;
        this.baidumap = baidumap;
        this.region_id = region_id;
        this.province = province;
        this.city = city;
        this.district = district;
        this.service_limit = service_limit;
        this.street = street;
        this.stars_nums = stars_nums;
        this.appraisal_nums = appraisal_nums;
        this.deviceproject = deviceproject;
        this.have_serviceplacelv_id = have_serviceplacelv_id;
        this.right_pic = right_pic;
    }

    /**
     * Leaves every field null; a record built this way prints as place_id='null' and so on until
     * setters fill it.
     */
    public ShopAddressData() {
    }

    @Override
    public String toString() {
        // Lists all 24 fields in declaration order, each wrapped in single quotes. String
        // concatenation turns a null field into the text null, so an unset tel appears as
        // tel='null', the same as a field holding those four letters.
        return "ShopAddressData{" +
                "place_id='" + place_id + '\'' +
                ", member_id='" + member_id + '\'' +
                ", headquarters_id='" + headquarters_id + '\'' +
                ", place_describe='" + place_describe + '\'' +
                ", place_area='" + place_area + '\'' +
                ", address='" + address + '\'' +
                ", title_pic='" + title_pic + '\'' +
                ", tel='" + tel + '\'' +
                ", hotline='" + hotline + '\'' +
                ", tel_fax='" + tel_fax + '\'' +
                ", show_order='" + show_order + '\'' +
                ", place_name='" + place_name + '\'' +
                ", baidumap='" + baidumap + '\'' +
                ", region_id='" + region_id + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", service_limit='" + service_limit + '\'' +
                ", street='" + street + '\'' +
                ", stars_nums='" + stars_nums + '\'' +
                ", appraisal_nums='" + appraisal_nums + '\'' +
                ", deviceproject='" + deviceproject + '\'' +
                ", have_serviceplacelv_id='" + have_serviceplacelv_id + '\'' +
                ", right_pic='" + right_pic + '\'' +
                '}';
    }

    /**
     * The getters and setters below read and replace single fields with no validation; a setter
     * given null simply clears that field.
     */
    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getHeadquarters_id() {
        return headquarters_id;
    }

    public void setHeadquarters_id(String headquarters_id) {
        this.headquarters_id = headquarters_id;
    }

    public String getPlace_describe() {
        return place_describe;
    }

    public void setPlace_describe(String place_describe) {
        this.place_describe = place_describe;
    }

    public String getPlace_area() {
        return place_area;
    }

    public void setPlace_area(String place_area) {
        this.place_area = place_area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(String title_pic) {
        this.title_pic = title_pic;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getTel_fax() {
        return tel_fax;
    }

    public void setTel_fax(String tel_fax) {
        this.tel_fax = tel_fax;
    }

    public String getShow_order() {
        return show_order;
    }

    public void setShow_order(String show_order) {
        this.show_order = show_order;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getBaidumap() {
        return baidumap;
    }

    public void setBaidumap(String baidumap) {
        this.baidumap = baidumap;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getService_limit() {
        return service_limit;
    }

    public void setService_limit(String service_limit) {
        this.service_limit = service_limit;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStars_nums() {
        return stars_nums;
    }

    public void setStars_nums(String stars_nums) {
        this.stars_nums = stars_nums;
    }

    public String getAppraisal_nums() {
        return appraisal_nums;
    }

    public void setAppraisal_nums(String appraisal_nums) {
        this.appraisal_nums = appraisal_nums;
    }

    public String getDeviceproject() {
        return deviceproject;
    }

    public void setDeviceproject(String deviceproject) {
        this.deviceproject = deviceproject;
    }

    public String getHave_serviceplacelv_id() {
        return have_serviceplacelv_id;
    }

    public void setHave_serviceplacelv_id(String have_serviceplacelv_id) {
        this.have_serviceplacelv_id = have_serviceplacelv_id;
    }

    public String getRight_pic() {
        return right_pic;
    }

    public void setRight_pic(String right_pic) {
        this.right_pic = right_pic;
    }
}
