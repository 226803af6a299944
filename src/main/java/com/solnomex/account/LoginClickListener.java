/*
 * Routes taps on LoginActivity's buttons by matching the clicked view's id against the activity's
 * button fields. The account button opens BindLoginActivity, Google and Facebook start their SDK
 * logins, and the guest button opens a confirmation dialog.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.ml.utils.HWCustomDialog;
import com.ml.utils.HWSdkUtils;

final class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginClickListener(LoginActivity hwLoginActivity) {
		activity = hwLoginActivity;
	}

	public final void onClick(View view) {
		// Taps that HWSdkUtils.isFastClick reports as too quick are ignored.
		if (!HWSdkUtils.isFastClick()) {
			if (view.getId() == activity.hw_btn_account.getId()) {
				Intent intent = new Intent();
				intent.setClass(activity, BindLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);
				// LoginActivity finishes with its transition animation set to none, so the switch
				// shows no animation.
				activity.finish();
				activity.overridePendingTransition(0, 0);
			} else if (view.getId() == activity.hw_go_google.getId()) {
				SolnomexGoogleLoginSDK.getInstance().login();
			} else if (view.getId() == activity.hw_go_fb.getId()) {
				SolnomexFacebookLoginSDK.getInstance().login();
			} else if (view.getId() == activity.hw_btn_guest.getId()) {

				HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
				// Both listeners keep this object so that the confirm listener can reach the
				// activity.
				builder.setPositiveButton(new GuestLoginConfirmListener(this), new GuestLoginCancelListener(this));
				builder.create().show();
			}
		}
	}

}
