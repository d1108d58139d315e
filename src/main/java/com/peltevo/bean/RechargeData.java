/*
 * Carries one recharge payment record as string fields. These cover the amount, payment app,
 * member, body, pay object, shop name, related and payment ids, status, account and bank details,
 * currency and costs, pay type, name and version, op_id, ip, the t_ values, trade number, memo and
 * return URL. A record can be built empty and filled by setters, or built in one call through the
 * long constructor. RechargeObject embeds one instance as its data, and its toString prints this
 * one's.
 */
package com.peltevo.bean;

public class RechargeData {

	/**
	 * Amounts such as money, paycost and cur_money are text, so none is parsed, compared or
	 * derived from another here.
	 */
	private String money;                    //充值多少钱
	private String pay_app_id;         //支付类型
	private String member_id;
	private String body;
	private String pay_object;
	private String shopName;				//商店名字
	private String rel_id;
	private String payment_id;
	/**
	 * status is free text, and no set of allowed values is enforced.
	 */
	private String status;
	private String account;
	private String bank;
	private String pay_account;
	/**
	 * currency sits beside the amounts, but no conversion uses it here.
	 */
	private String currency;
	private String paycost;
	private String cur_money;
	private String pay_type;
	private String pay_name;
	private String pay_ver;
	private String op_id;
	/**
	 * The ip value is kept as a plain string without format checks.
	 */
	private String ip;
	/**
	 * t_begin, t_payed and t_confirm are strings, and their order in time is not checked.
	 */
	private String t_begin;
	private String t_payed;
	private String t_confirm;
	/**
	 * trade_no is stored separately from payment_id and rel_id, and nothing links or checks them.
	 */
	private String trade_no;
	private String memo;
	private String return_url;

	/**
	 * Prints every field in declaration order, each wrapped in single quotes. A null field prints
	 * as the text null inside the quotes, so an unset value reads 'null' rather than an empty pair
	 * of quotes.
	 */
	@Override
	public String toString() {
		return "RechargeData{" +
				"money='" + money + '\'' +
				", pay_app_id='" + pay_app_id + '\'' +
				", member_id='" + member_id + '\'' +
				", body='" + body + '\'' +
				", pay_object='" + pay_object + '\'' +
				", shopName='" + shopName + '\'' +
				", rel_id='" + rel_id + '\'' +
				", payment_id='" + payment_id + '\'' +
				", status='" + status + '\'' +
				", account='" + account + '\'' +
				", bank='" + bank + '\'' +
				", pay_account='" + pay_account + '\'' +
				", currency='" + currency + '\'' +
				", paycost='" + paycost + '\'' +
				", cur_money='" + cur_money + '\'' +
				", pay_type='" + pay_type + '\'' +
				", pay_name='" + pay_name + '\'' +
				", pay_ver='" + pay_ver + '\'' +
				", op_id='" + op_id + '\'' +
				", ip='" + ip + '\'' +
				", t_begin='" + t_begin + '\'' +
				", t_payed='" + t_payed + '\'' +
				", t_confirm='" + t_confirm + '\'' +
				", trade_no='" + trade_no + '\'' +
				", memo='" + memo + '\'' +
				", return_url='" + return_url + '\'' +
				'}';
	}

	/**
	 * Each accessor pair below reads or overwrites one field with no conversion, and the setters
	 * accept null.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPaycost() {
		return paycost;
	}

	public void setPaycost(String paycost) {
		this.paycost = paycost;
	}

	public String getCur_money() {
		return cur_money;
	}

	public void setCur_money(String cur_money) {
		this.cur_money = cur_money;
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
	 * return_url is returned as stored, with no URL parsing or validation.
	 */
	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}



	/**
	 * Assigns each String argument to the field of the same name, in declaration order. Because
	 * the string parameters share one type, swapping two of them still compiles, so callers must
	 * match the field order exactly.
	 */
	public RechargeData(String money, String pay_app_id, String member_id, String body, String pay_object, String shopName, String rel_id, String payment_id, String status, String account, String bank, String pay_account, String currency, String paycost, String cur_money, String pay_type, String pay_name, String pay_ver, String op_id, String ip, String t_begin, String t_payed, String t_confirm, String trade_no, String memo, String return_url, RechargeOrders orders) {
		this.money = money;
		this.pay_app_id = pay_app_id;
		this.member_id = member_id;
		this.body = body;
		this.pay_object = pay_object;
		this.shopName = shopName;
		this.rel_id = rel_id;
		this.payment_id = payment_id;
		this.status = status;
		this.account = account;
		this.bank = bank;
		this.pay_account = pay_account;
		this.currency = currency;
		this.paycost = paycost;
		this.cur_money = cur_money;
		this.pay_type = pay_type;
		this.pay_name = pay_name;
		this.pay_ver = pay_ver;
		this.op_id = op_id;
		this.ip = ip;
		this.t_begin = t_begin;
		this.t_payed = t_payed;
		this.t_confirm = t_confirm;
		this.trade_no = trade_no;
		this.memo = memo;
		this.return_url = return_url;
	}

	/**
	 * Leaves every field null, for callers that fill the record through setters.
	 */
	public RechargeData() {
	}
}
