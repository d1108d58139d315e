/*
 * A mutable holder for the order-detail values the detail screen shows: the receiver's phone, the
 * payment type, and the serving store's name, address and phone. All are kept as strings, with
 * nothing parsed.
 */
package com.peltevo.bean;

/**
 * Payload of UserOrderObejct (b2c.order.detail) as read by OrderDetailsActivity. store_tel ""
 * means the store has no phone.
 */
public class UserOrderData {

    private String receiver_mobile;
    /**
     * The raw string from the answer; turning it into a display label is left to the caller.
     */
    private String payment_type;
    private String store_name;
    private String store_address;
    /**
     * Test this with isEmpty or equals(""), because the no-phone case arrives as an empty string
     * and not as a missing value.
     */
    private String store_tel;

    public UserOrderData() {
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_tel() {
        return store_tel;
    }

    public void setStore_tel(String store_tel) {
        this.store_tel = store_tel;
    }
}
