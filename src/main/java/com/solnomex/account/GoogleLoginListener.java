/*
 * Passes Google login results on to HWGame.loginCallBack. On success it also stores "Google" as
 * sdk_login_type and closes LoginActivity.
 */
package com.solnomex.account;

import java.util.HashMap;

final class GoogleLoginListener implements com.solnomex.u8sdk.manlingsdk.util.OnLoginListener{

	final LoginActivity activity;
	
	public GoogleLoginListener(LoginActivity loginActivity) {

		activity = loginActivity;
	}

	@Override
	public final void onFailure(HashMap loginMsg) {
		if (HWGame.loginCallBack == null) return;
		HWGame.loginCallBack.onFailure(loginMsg);
	}

	@Override
	public final void onSuccess(HashMap loginMsg) {
		// Without a registered callback, both results are dropped and the activity is not
		// finished.
		if (HWGame.loginCallBack == null) return;
		HWGame.loginCallBack.onSuccess(loginMsg);
		activity.preferences.edit().putString("sdk_login_type", "Google").commit();
		activity.finish();
	}

	@Override
	public void onPaySuccess() {
	}
}
