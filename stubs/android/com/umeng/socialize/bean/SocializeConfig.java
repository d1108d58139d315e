/*
 * Stand-in for the Umeng social SDK's SocializeConfig (com.umeng.socialize.bean). No sign-in
 * handler is registered, so none owns an activity result.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/**
	 * Always null here, whereas Umeng's config returns the handler registered for the request
	 * code.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
