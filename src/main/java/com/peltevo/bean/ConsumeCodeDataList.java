/*
 * Flat mutable record of 23 string fields describing one entry of ConsumeCodeData. It is built
 * either empty and filled by setters, or all at once through the 22-argument constructor. Every
 * value, including ids and times, is kept as an unparsed string, and toString renders the 22
 * constructor fields in declaration order.
 */
package com.peltevo.bean;

public class ConsumeCodeDataList {
    /**
     * Set only through setName; the full constructor does not take it, so it stays null after that
     * constructor unless set later.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves all 23 fields null until their setters are called.
     */
    public ConsumeCodeDataList() {

    }

    /**
     * Lists fields from code_id to testore_name, each wrapped in single quotes; a null field
     * prints as 'null', so a missing value and the literal text null look the same.
     */
    @Override
    public String toString() {
        return "ConsumeCodeDataList{" +
                "code_id='" + code_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", item_id='" + item_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_ids='" + goods_ids + '\'' +
                ", cost_id='" + cost_id + '\'' +
                ", vcode='" + vcode + '\'' +
                ", isclean_car='" + isclean_car + '\'' +
                ", mproject_id='" + mproject_id + '\'' +
                ", phone='" + phone + '\'' +
                ", bn='" + bn + '\'' +
                ", verify='" + verify + '\'' +
                ", verify_time='" + verify_time + '\'' +
                ", cancle_time='" + cancle_time + '\'' +
                ", member_id='" + member_id + '\'' +
                ", verify_member_id='" + verify_member_id + '\'' +
                ", cancle_member_id='" + cancle_member_id + '\'' +
                ", c_time='" + c_time + '\'' +
                ", expire_time='" + expire_time + '\'' +
                ", store_id='" + store_id + '\'' +
                ", testore_name='" + testore_name + '\'' +
                '}';
    }

    /**
     * These fields are declared after toString; Java lets methods use fields declared later in the
     * class, so this ordering has no effect.
     */
    private String code_id;
    private String order_id;
    private String item_id;
    private String product_id;
    private String goods_id;
    private String goods_ids;
    private String cost_id;
    private String vcode;
    private String isclean_car;
    private String mproject_id;
    /**
     * toString includes phone and the member ids verbatim, so any printed or logged copy of this
     * object carries them.
     */
    private String phone;
    private String bn;
    /**
     * verify, verify_time and verify_member_id sit beside cancle_time and cancle_member_id;
     * nothing here ties these related fields together or checks them against each other.
     */
    private String verify;
    private String verify_time;
    private String cancle_time;
    private String member_id;
    private String verify_member_id;
    private String cancle_member_id;
    private String c_time;
    private String expire_time;
    private String store_id;
    private String testore_name;

    /**
     * Positional constructor where all 22 arguments are strings, so swapping two, such as order_id
     * and item_id, compiles and silently mixes the values; keep the argument order matching the
     * field list.
     */
    public ConsumeCodeDataList(String code_id, String order_id, String item_id, String product_id, String goods_id, String goods_ids, String cost_id, String vcode, String isclean_car, String mproject_id, String phone, String bn, String verify, String verify_time, String cancle_time, String member_id, String verify_member_id, String cancle_member_id, String c_time, String expire_time, String store_id, String testore_name) {
        this.code_id = code_id;
        this.order_id = order_id;
        this.item_id = item_id;
        this.product_id = product_id;
        this.goods_id = goods_id;
        this.goods_ids = goods_ids;
        this.cost_id = cost_id;
        // vcode is assigned like every other argument, with no trimming or checks.
        this.vcode = vcode;
        this.isclean_car = isclean_car;
        this.mproject_id = mproject_id;
        this.phone = phone;
        this.bn = bn;
        this.verify = verify;
        this.verify_time = verify_time;
        this.cancle_time = cancle_time;
        this.member_id = member_id;
        this.verify_member_id = verify_member_id;
        this.cancle_member_id = cancle_member_id;
        this.c_time = c_time;
        this.expire_time = expire_time;
        this.store_id = store_id;
        this.testore_name = testore_name;
    }

    /**
     * Each getter returns its field as stored, and each setter overwrites it without validation,
     * accepting both empty strings and null.
     */
    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids(String goods_ids) {
        this.goods_ids = goods_ids;
    }

    public String getCost_id() {
        return cost_id;
    }

    public void setCost_id(String cost_id) {
        this.cost_id = cost_id;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getIsclean_car() {
        return isclean_car;
    }

    public void setIsclean_car(String isclean_car) {
        this.isclean_car = isclean_car;
    }

    public String getMproject_id() {
        return mproject_id;
    }

    public void setMproject_id(String mproject_id) {
        this.mproject_id = mproject_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(String verify_time) {
        this.verify_time = verify_time;
    }

    public String getCancle_time() {
        return cancle_time;
    }

    public void setCancle_time(String cancle_time) {
        this.cancle_time = cancle_time;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getVerify_member_id() {
        return verify_member_id;
    }

    public void setVerify_member_id(String verify_member_id) {
        this.verify_member_id = verify_member_id;
    }

    public String getCancle_member_id() {
        return cancle_member_id;
    }

    public void setCancle_member_id(String cancle_member_id) {
        this.cancle_member_id = cancle_member_id;
    }

    /**
     * c_time and expire_time stay unparsed strings, so any ordering or expiry comparison is left
     * to callers.
     */
    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    /**
     * Accessor pair for testore_name, the last field toString prints.
     */
    public String getTestore_name() {
        return testore_name;
    }

    public void setTestore_name(String testore_name) {
        this.testore_name = testore_name;
    }
}
