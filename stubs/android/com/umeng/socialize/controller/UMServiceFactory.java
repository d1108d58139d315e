/*
 * Stand-in for the Umeng social SDK's UMServiceFactory (com.umeng.socialize.controller), a share
 * and sign-in service that can't be had here.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
