/*
 * Wraps one RechargeData payload with rsp and res status strings. They can be set through the
 * three-argument constructor or through the setters.
 */
package com.peltevo.bean;

public class RechargeObject {
	private String rsp;
    private RechargeData data;
    private String res;

    
    public RechargeObject() {}

	public RechargeObject(String rsp, RechargeData data, String res) {
		this.rsp = rsp;
		this.data = data;
		this.res = res;
	}

	/**
	 * Prints rsp and res in quotes, and prints data through RechargeData's own toString, or as
	 * null when data is unset.
	 */
	@Override
	public String toString() {
		return "RechargeObject{" +
				"rsp='" + rsp + '\'' +
				", data=" + data +
				", res='" + res + '\'' +
				'}';
	}

	public RechargeData getData() {
		return data;
	}
	public void setData(RechargeData data) {
		this.data = data;
	}
	public String getRsp() {
		return rsp;
	}
	public void setRsp(String rsp) {
		this.rsp = rsp;
	}
	public String getRes() {
		return res;
	}
	public void setRes(String res) {
		this.res = res;
	}
	
}
