/*
 * Holds one recharge bill as five strings: rel_id, bill type, pay object, bill id and money. It is
 * built either empty or fully through the five-argument constructor.
 */
package com.peltevo.bean;

public class RechargeOrders {
	private String rel_id; 			//充值的deposit id
	private String bill_type;
	private String pay_object;
	private String bill_id;			//充值ID
	/**
	 * money is text, so it is stored without parsing and a non-numeric value is accepted.
	 */
	private String money;

	/**
	 * All five parameters are Strings, so the arguments must follow the declared order, since a
	 * swap still compiles.
	 */
	public RechargeOrders(String rel_id, String bill_type, String pay_object, String bill_id, String money) {
		this.rel_id = rel_id;
		this.bill_type = bill_type;
		this.pay_object = pay_object;
		this.bill_id = bill_id;
		this.money = money;
	}

	public RechargeOrders() {
	}

	/**
	 * Prints all five fields in quotes, with a null value shown as the word null.
	 */
	@Override
	public String toString() {
		return "RechargeOrders{" +
				"rel_id='" + rel_id + '\'' +
				", bill_type='" + bill_type + '\'' +
				", pay_object='" + pay_object + '\'' +
				", bill_id='" + bill_id + '\'' +
				", money='" + money + '\'' +
				'}';
	}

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
