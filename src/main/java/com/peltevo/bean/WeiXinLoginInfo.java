/*
 * There are no setters, so openid and nickname only get their values through deserialization.
 */
package com.peltevo.bean;

/** The WeChat user info answered by SendAPIRequestUtils.wxApiInfo. */
public class WeiXinLoginInfo {

	private String openid;
	private String nickname;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}
}
