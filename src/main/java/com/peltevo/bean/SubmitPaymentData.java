/*
 * Carries a payment submission as text fields and a list of SubmitPaymentDataOrders entries. The
 * text fields cover the order and member ids, amounts, currency and rate, payment names and ids,
 * status, account and bank, t_begin, t_payed and t_confirm, trade_no, memo and return_url. No
 * constructor is declared, so the implicit no-arg one leaves every field null, and each value
 * arrives through its setter. No getter or setter converts, checks or relates values to one
 * another.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * Unlike SpecObejct, this class is not Serializable and overrides no toString. Printing an
 * instance shows only the class name and hash code, not its fields.
 */
public class SubmitPaymentData {

    /**
     * Amount fields such as cur_money, money, total_amount, cur_amount and cost_payment are plain
     * Strings. No arithmetic is done here, so "10.00" and "10" stay different values, and any sum
     * or comparison must parse them first.
     */
    private String advance, order_id, cur_money, pay_app_id, member_id;

    /**
     * cur_rate sits beside money and cur_amount, but nothing links them. Setting money never
     * recomputes cur_amount, so a caller changing one must update the others itself.
     */
    private String body, pay_object, shopName, cur_amount, money, currency, cur_rate, total_amount,
            payed, cost_payment, rel_id, payment_id, status, account, bank, pay_account, paycost, pay_type, pay_name, pay_ver,
            op_id, ip, t_begin, t_payed, t_confirm, trade_no, memo, return_url;

    //订单
    private List<SubmitPaymentDataOrders> orders;


    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCur_money() {
        return cur_money;
    }

    public void setCur_money(String cur_money) {
        this.cur_money = cur_money;
    }

    public String getPay_app_id() {
        return pay_app_id;
    }

    public void setPay_app_id(String pay_app_id) {
        this.pay_app_id = pay_app_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPay_object() {
        return pay_object;
    }

    public void setPay_object(String pay_object) {
        this.pay_object = pay_object;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCur_amount() {
        return cur_amount;
    }

    public void setCur_amount(String cur_amount) {
        this.cur_amount = cur_amount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCur_rate() {
        return cur_rate;
    }

    public void setCur_rate(String cur_rate) {
        this.cur_rate = cur_rate;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getPayed() {
        return payed;
    }

    public void setPayed(String payed) {
        this.payed = payed;
    }

    public String getCost_payment() {
        return cost_payment;
    }

    public void setCost_payment(String cost_payment) {
        this.cost_payment = cost_payment;
    }

    public String getRel_id() {
        return rel_id;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    /**
     * status, like payed, is free text, so checks against it must compare strings with equals, not
     * ==.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getPay_account() {
        return pay_account;
    }

    public void setPay_account(String pay_account) {
        this.pay_account = pay_account;
    }

    public String getPaycost() {
        return paycost;
    }

    public void setPaycost(String paycost) {
        this.paycost = paycost;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getPay_ver() {
        return pay_ver;
    }

    public void setPay_ver(String pay_ver) {
        this.pay_ver = pay_ver;
    }

    public String getOp_id() {
        return op_id;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getT_begin() {
        return t_begin;
    }

    public void setT_begin(String t_begin) {
        this.t_begin = t_begin;
    }

    public String getT_payed() {
        return t_payed;
    }

    public void setT_payed(String t_payed) {
        this.t_payed = t_payed;
    }

    public String getT_confirm() {
        return t_confirm;
    }

    public void setT_confirm(String t_confirm) {
        this.t_confirm = t_confirm;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * return_url is kept exactly as given, with no parsing or encoding applied.
     */
    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    /**
     * Returned by reference, so entries added to this list become part of the object. Nothing
     * checks that their money values add up to any total field here.
     */
    public List<SubmitPaymentDataOrders> getOrders() {
        return orders;
    }

    public void setOrders(List<SubmitPaymentDataOrders> orders) {
        this.orders = orders;
    }
}
