/*
 * Both methods set content on the one share service each SharedSet holds, so a later call replaces
 * earlier content. Only setSharedUrl opens the share panel.
 */
package com.peltevo.shared_setting;

import android.app.Activity;
import android.content.Context;

import com.peltevo.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * Sharing through Umeng's share service: a screen's default share text, and a page's link, text
 * and picture handed to the share panel.
 */
public class SharedSet {

	/**
	 * Each new SharedSet fetches the service under the same descriptor.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** Readies sharing on the screen, with the app's name as the default text. */
	public void setShared(Activity activity, Context context) {
		mController.setShareContent(context.getString(R.string.app_name));
	}

	/** Opens the share panel for the page at url, with its text and picture (none when imageUrl is null). */
	public void setSharedUrl(Activity activity, Context context, String url, String text, String imageUrl) {
		// Text and link are joined with a single space; for example, "Wash deal" and url "u" give
		// "Wash deal u".
		mController.setShareContent(text + " " + url);
		mController.setShareMedia(imageUrl == null ? null : new UMImage(context, imageUrl));
		mController.openShare(activity, false);
	}
}
