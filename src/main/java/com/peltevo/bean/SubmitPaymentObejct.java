/*
 * rsp and res have getters here, so a caller can check the status on the parsed object itself.
 */
package com.peltevo.bean;


/**
 * The answer of b2c.member.dopayment.
 */
public class SubmitPaymentObejct {

	private String rsp;
	private String res;
	private SubmitPaymentData data;

	public String getRsp() {
		return rsp;
	}

	public String getRes() {
		return res;
	}

	public SubmitPaymentData getData() {
		return data;
	}
}
