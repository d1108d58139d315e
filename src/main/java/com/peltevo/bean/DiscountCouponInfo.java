/*
 * Mutable holder of nine string fields for coupon settings, each set and read directly with no
 * parsing, so point, quantity and status values stay text.
 */
package com.peltevo.bean;

public class DiscountCouponInfo {

    private String cpns_status;
    /**
     * cpns_point and cpns_gen_quantity are strings, so callers must parse them, and handle
     * non-numeric text, before any arithmetic.
     */
    private String cpns_point;
    private String cpns_prefix;
    private String pmt_id;
    /**
     * Shares its name with cpns_id in DiscountCouponDataList but is stored independently here.
     */
    private String cpns_id;
    private String cpns_name;
    private String cpns_type;
    private String cpns_key;
    private String cpns_gen_quantity;

    /**
     * Each setter assigns only its own field, with no checks, and accepts null and empty strings.
     */
    public void setCpns_status(String cpns_status) {
        this.cpns_status = cpns_status;
    }

    public void setCpns_point(String cpns_point) {
        this.cpns_point = cpns_point;
    }

    public void setCpns_prefix(String cpns_prefix) {
        this.cpns_prefix = cpns_prefix;
    }

    public void setPmt_id(String pmt_id) {
        this.pmt_id = pmt_id;
    }

    public void setCpns_id(String cpns_id) {
        this.cpns_id = cpns_id;
    }

    public void setCpns_name(String cpns_name) {
        this.cpns_name = cpns_name;
    }

    public void setCpns_type(String cpns_type) {
        this.cpns_type = cpns_type;
    }

    public void setCpns_key(String cpns_key) {
        this.cpns_key = cpns_key;
    }

    public void setCpns_gen_quantity(String cpns_gen_quantity) {
        this.cpns_gen_quantity = cpns_gen_quantity;
    }

    /**
     * Getters return the stored strings unchanged.
     */
    public String getCpns_status() {
        return cpns_status;
    }

    public String getCpns_point() {
        return cpns_point;
    }

    public String getCpns_prefix() {
        return cpns_prefix;
    }

    public String getPmt_id() {
        return pmt_id;
    }

    public String getCpns_id() {
        return cpns_id;
    }

    public String getCpns_name() {
        return cpns_name;
    }

    public String getCpns_type() {
        return cpns_type;
    }

    public String getCpns_key() {
        return cpns_key;
    }

    public String getCpns_gen_quantity() {
        return cpns_gen_quantity;
    }
}
