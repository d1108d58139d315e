/*
 * Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller). Its share
 * panel can't be had here: opening it records what would be shared in lastShare.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** The text and picture address of the last share panel opened. */
	public static String lastShare;

	private String content;
	private UMImage media;

	public SocializeConfig getConfig() {
		return new SocializeConfig();
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	/**
	 * Opens no share panel, unlike Umeng's; it only records the text and picture address.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		lastShare = content + (media == null ? "" : " " + media.url);
	}
}
