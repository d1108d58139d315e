/*
 * Exposes only data; rsp and res are held without getters.
 */
package com.peltevo.bean;

/** The answer of b2c.member.trust_login. */
public class WxLoginInfoObject {

	private String rsp;
	private WxLoginInfoData data;
	private String res;

	public WxLoginInfoData getData() {
		return data;
	}
}
