/*
 * Holds one order's full record as flat fields: store and title, buyer identity and contact,
 * receiver address and contact, shipping, payment and invoice details, fee and discount figures,
 * status values and time fields. Most values are strings; buyer_id and orders_number are ints and
 * has_invoice is a boolean. OrdersListObejct carries one instance as its data. Every setter stores
 * its argument and every getter returns the stored value, so no field is derived from another and
 * nothing is validated.
 */
package com.peltevo.bean;

public class OrdersListData {
	private String store_name; 
	/**
	 * The orders field is a single string, not a list, so any per-line structure inside it must be
	 * parsed by the caller.
	 */
	private String orders;
	/**
	 * Point and fee amounts such as this one are kept as text, and a null, empty or non-numeric
	 * value is stored without complaint.
	 */
	private String buyer_obtain_point_fee;
	private String buyer_memo;
	private String total_weight;
	/**
	 * Each receiver field is set independently, so a record can hold some of them and not others.
	 */
	private String receiver_address;
	private String receiver_phone;
	private String trade_memo;
	/**
	 * is_cod and is_protect are strings rather than booleans, unlike has_invoice, so their yes/no
	 * encoding is whatever value was set.
	 */
	private String is_cod;
	private String buyer_mobile;
	private String created;
	/**
	 * created, lastmodify, modified and receiver_time are plain strings, and no date format is
	 * parsed or enforced here.
	 */
	private String buyer_address;
	private String protect_fee;
	private String receiver_email;
	private String tid;
	/**
	 * As a primitive int this reads 0 until set, so an unset buyer cannot be told apart from a
	 * buyer whose id is 0.
	 */
	private int buyer_id;
	private String lastmodify;
	private String discount_fee;
	private String status;
	/**
	 * total_goods_fee, total_trade_fee and total_currency_fee are stored as given. None is
	 * recalculated from the fee, discount or currency_rate fields.
	 */
	private String total_goods_fee;
	private String shipping_type;
	private String receiver_city;
	private String invoice_fee;
	private String receiver_time;
	private String shipping_fee;
	private String receiver_mobile;
	private String modified;
	private String receiver_name;
	private String ship_status;
	private String pay_cost;
	private String buyer_uname;
	private String orders_discount_fee;
	private String receiver_zip;
	/**
	 * currency_rate is text like the amounts, so converting between currencies requires parsing
	 * both it and the amount it applies to.
	 */
	private String currency_rate;
	private String currency;
	private String pay_status;
	private String buyer_phone;
	private String total_trade_fee;
	private String buyer_email;
	private String title;
	private String goods_discount_fee;
	private String receiver_state;
	private String payed_fee;
	private String invoice_title;
	private String total_currency_fee; 
	/**
	 * This is a primitive int, so it is 0 rather than null before setOrders_number is called.
	 */
	private int orders_number; 
	private String buyer_name;
	private String payment_tid; 
	/**
	 * This primitive boolean defaults to false. Its accessor is isHas_invoice, the is-prefix form
	 * for boolean properties, not getHas_invoice.
	 */
	private boolean has_invoice; 
	private String point_fee; 
	private String receiver_district; 
	private String is_protect; 
	private String buyer_zip; 
	private String shipping_tid; 
	private String payment_type;
	
	

	/**
	 * Only store_name and orders have their getter and setter side by side. For the remaining
	 * fields all setters come first, and the getters follow in the same order.
	 */
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getOrders() {
		return orders;
	}
	public void setOrders(String orders) {
		this.orders = orders;
	}
	/**
	 * Each setter overwrites its field with the argument, including null, with no trimming or
	 * copying.
	 */
	public void setBuyer_obtain_point_fee(String buyer_obtain_point_fee) {
		this.buyer_obtain_point_fee = buyer_obtain_point_fee;
	}
	public void setBuyer_memo(String buyer_memo) {
		this.buyer_memo = buyer_memo;
	}
	public void setTotal_weight(String total_weight) {
		this.total_weight = total_weight;
	}
	public void setReceiver_address(String receiver_address) {
		this.receiver_address = receiver_address;
	}
	public void setReceiver_phone(String receiver_phone) {
		this.receiver_phone = receiver_phone;
	}
	public void setTrade_memo(String trade_memo) {
		this.trade_memo = trade_memo;
	}
	public void setIs_cod(String is_cod) {
		this.is_cod = is_cod;
	}
	public void setBuyer_mobile(String buyer_mobile) {
		this.buyer_mobile = buyer_mobile;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public void setBuyer_address(String buyer_address) {
		this.buyer_address = buyer_address;
	}
	public void setProtect_fee(String protect_fee) {
		this.protect_fee = protect_fee;
	}
	public void setReceiver_email(String receiver_email) {
		this.receiver_email = receiver_email;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	/**
	 * Takes a primitive int, so a caller holding a textual id must convert it first, and null
	 * cannot be passed.
	 */
	public void setBuyer_id(int buyer_id) {
		this.buyer_id = buyer_id;
	}
	public void setLastmodify(String lastmodify) {
		this.lastmodify = lastmodify;
	}
	public void setDiscount_fee(String discount_fee) {
		this.discount_fee = discount_fee;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotal_goods_fee(String total_goods_fee) {
		this.total_goods_fee = total_goods_fee;
	}
	public void setShipping_type(String shipping_type) {
		this.shipping_type = shipping_type;
	}
	public void setReceiver_city(String receiver_city) {
		this.receiver_city = receiver_city;
	}
	public void setInvoice_fee(String invoice_fee) {
		this.invoice_fee = invoice_fee;
	}
	public void setReceiver_time(String receiver_time) {
		this.receiver_time = receiver_time;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public void setReceiver_mobile(String receiver_mobile) {
		this.receiver_mobile = receiver_mobile;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}
	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}
	public void setPay_cost(String pay_cost) {
		this.pay_cost = pay_cost;
	}
	public void setBuyer_uname(String buyer_uname) {
		this.buyer_uname = buyer_uname;
	}
	public void setOrders_discount_fee(String orders_discount_fee) {
		this.orders_discount_fee = orders_discount_fee;
	}
	public void setReceiver_zip(String receiver_zip) {
		this.receiver_zip = receiver_zip;
	}
	public void setCurrency_rate(String currency_rate) {
		this.currency_rate = currency_rate;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public void setBuyer_phone(String buyer_phone) {
		this.buyer_phone = buyer_phone;
	}
	public void setTotal_trade_fee(String total_trade_fee) {
		this.total_trade_fee = total_trade_fee;
	}
	public void setBuyer_email(String buyer_email) {
		this.buyer_email = buyer_email;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setGoods_discount_fee(String goods_discount_fee) {
		this.goods_discount_fee = goods_discount_fee;
	}
	public void setReceiver_state(String receiver_state) {
		this.receiver_state = receiver_state;
	}
	public void setPayed_fee(String payed_fee) {
		this.payed_fee = payed_fee;
	}
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}
	public void setTotal_currency_fee(String total_currency_fee) {
		this.total_currency_fee = total_currency_fee;
	}
	/**
	 * Takes an int, and nothing ties this count to the contents of the orders string.
	 */
	public void setOrders_number(int orders_number) {
		this.orders_number = orders_number;
	}
	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}
	public void setPayment_tid(String payment_tid) {
		this.payment_tid = payment_tid;
	}
	/**
	 * Pairs with isHas_invoice. invoice_title and invoice_fee are set separately and are not
	 * cleared when this is false.
	 */
	public void setHas_invoice(boolean has_invoice) {
		this.has_invoice = has_invoice;
	}
	public void setPoint_fee(String point_fee) {
		this.point_fee = point_fee;
	}
	public void setReceiver_district(String receiver_district) {
		this.receiver_district = receiver_district;
	}
	public void setIs_protect(String is_protect) {
		this.is_protect = is_protect;
	}
	public void setBuyer_zip(String buyer_zip) {
		this.buyer_zip = buyer_zip;
	}
	public void setShipping_tid(String shipping_tid) {
		this.shipping_tid = shipping_tid;
	}
	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}
	/**
	 * The getters start here. Each returns exactly what the matching setter stored, or null for a
	 * string field that was never set.
	 */
	public String getBuyer_obtain_point_fee() {
		return buyer_obtain_point_fee;
	}
	public String getBuyer_memo() {
		return buyer_memo;
	}
	public String getTotal_weight() {
		return total_weight;
	}
	public String getReceiver_address() {
		return receiver_address;
	}
	public String getReceiver_phone() {
		return receiver_phone;
	}
	public String getTrade_memo() {
		return trade_memo;
	}
	public String getIs_cod() {
		return is_cod;
	}
	public String getBuyer_mobile() {
		return buyer_mobile;
	}
	public String getCreated() {
		return created;
	}
	public String getBuyer_address() {
		return buyer_address;
	}
	public String getProtect_fee() {
		return protect_fee;
	}
	public String getReceiver_email() {
		return receiver_email;
	}
	public String getTid() {
		return tid;
	}
	/**
	 * Returns 0 if setBuyer_id was never called.
	 */
	public int getBuyer_id() {
		return buyer_id;
	}
	public String getLastmodify() {
		return lastmodify;
	}
	public String getDiscount_fee() {
		return discount_fee;
	}
	public String getStatus() {
		return status;
	}
	public String getTotal_goods_fee() {
		return total_goods_fee;
	}
	public String getShipping_type() {
		return shipping_type;
	}
	public String getReceiver_city() {
		return receiver_city;
	}
	public String getInvoice_fee() {
		return invoice_fee;
	}
	public String getReceiver_time() {
		return receiver_time;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public String getReceiver_mobile() {
		return receiver_mobile;
	}
	public String getModified() {
		return modified;
	}
	public String getReceiver_name() {
		return receiver_name;
	}
	public String getShip_status() {
		return ship_status;
	}
	public String getPay_cost() {
		return pay_cost;
	}
	public String getBuyer_uname() {
		return buyer_uname;
	}
	public String getOrders_discount_fee() {
		return orders_discount_fee;
	}
	public String getReceiver_zip() {
		return receiver_zip;
	}
	public String getCurrency_rate() {
		return currency_rate;
	}
	public String getCurrency() {
		return currency;
	}
	public String getPay_status() {
		return pay_status;
	}
	public String getBuyer_phone() {
		return buyer_phone;
	}
	public String getTotal_trade_fee() {
		return total_trade_fee;
	}
	public String getBuyer_email() {
		return buyer_email;
	}
	public String getTitle() {
		return title;
	}
	public String getGoods_discount_fee() {
		return goods_discount_fee;
	}
	public String getReceiver_state() {
		return receiver_state;
	}
	public String getPayed_fee() {
		return payed_fee;
	}
	public String getInvoice_title() {
		return invoice_title;
	}
	public String getTotal_currency_fee() {
		return total_currency_fee;
	}
	/**
	 * Returns 0 if setOrders_number was never called.
	 */
	public int getOrders_number() {
		return orders_number;
	}
	public String getBuyer_name() {
		return buyer_name;
	}
	public String getPayment_tid() {
		return payment_tid;
	}
	/**
	 * Returns false until setHas_invoice(true) is called.
	 */
	public boolean isHas_invoice() {
		return has_invoice;
	}
	public String getPoint_fee() {
		return point_fee;
	}
	public String getReceiver_district() {
		return receiver_district;
	}
	public String getIs_protect() {
		return is_protect;
	}
	public String getBuyer_zip() {
		return buyer_zip;
	}
	public String getShipping_tid() {
		return shipping_tid;
	}
	/**
	 * payment_type is text and is not checked against payment_tid or pay_status.
	 */
	public String getPayment_type() {
		return payment_type;
	}
	
	
	
	

}
