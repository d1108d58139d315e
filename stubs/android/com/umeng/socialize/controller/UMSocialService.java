/*
 * Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller).
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	public SocializeConfig getConfig() {
		return new SocializeConfig();
	}
}
