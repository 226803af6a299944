/*
 * Passes Facebook login results on to HWGame.loginCallBack. On success it also saves the login
 * type and closes LoginActivity.
 */
package com.solnomex.account;

import java.util.HashMap;

final class FacebookLoginListener implements com.solnomex.u8sdk.manlingsdk.util.OnLoginListener{

	final LoginActivity activity;
	
	public FacebookLoginListener(LoginActivity loginActivity) {

		activity = loginActivity;
	}

	@Override
	public final void onFailure(HashMap loginMsg) {
		if (HWGame.loginCallBack == null) return;
		HWGame.loginCallBack.onFailure(loginMsg);
		
	}

	@Override
	public final void onSuccess(HashMap loginMsg) {
		// With no callback registered, success does nothing: no preference is written and the
		// screen stays open.
		if (HWGame.loginCallBack == null) return;
		HWGame.loginCallBack.onSuccess(loginMsg);
		activity.preferences.edit().putString("sdk_login_type", "Facebook").commit();
		activity.finish();
	}

	@Override
	public void onPaySuccess() {
	}

}
