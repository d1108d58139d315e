/*
 * Describes one bill entry by bill_id, bill_type, money, pay_object and rel_id, all kept as text
 * and left null until set.
 */
package com.peltevo.bean;

public class SubmitPaymentDataOrders {

    /**
     * money, pay_object and rel_id share names with SubmitPaymentData fields, yet each object
     * keeps its own values and nothing syncs them.
     */
    private String bill_id, bill_type, money, pay_object, rel_id;

    public String getRel_id() {
        return rel_id;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public String getPay_object() {
        return pay_object;
    }

    public void setPay_object(String pay_object) {
        this.pay_object = pay_object;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
