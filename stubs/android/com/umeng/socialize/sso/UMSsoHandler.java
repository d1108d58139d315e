/*
 * Stand-in for the Umeng social SDK's UMSsoHandler (com.umeng.socialize.sso): a platform's
 * sign-in handler, taking the result of the platform's sign-in screen.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
