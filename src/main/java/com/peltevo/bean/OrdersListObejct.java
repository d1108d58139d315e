/*
 * Pairs the res and rsp status strings with one OrdersListData payload. All three are independent
 * and start null.
 */
package com.peltevo.bean;

public class OrdersListObejct {

	private String res ,rsp;
	private OrdersListData data;
	
	public void setRes(String res) {
		this.res = res;
	}
	public void setRsp(String rsp) {
		this.rsp = rsp;
	}
	public String getRes() {
		return res;
	}
	public String getRsp() {
		return rsp;
	}
	public OrdersListData getData() {
		return data;
	}
	public void setData(OrdersListData data) {
		this.data = data;
	}
	
	
	
}
