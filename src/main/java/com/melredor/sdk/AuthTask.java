/*
 * Runs the auth request for a login map on a background thread, shows a loading dialog before it
 * starts, and hands the resulting token to MLSDK afterwards.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

final class AuthTask extends AsyncTask<Map, Void, MelreDorToken> {
	final MLSDK sdk;

	AuthTask(MLSDK sdk) {
		this.sdk = sdk;
	}

	protected final MelreDorToken doInBackground(Map... params) {
		return MelreDorVerify.auth(params[0]);
	}

	/**
	 * The dialog is dismissed only while the host activity is alive, but the token is passed on in
	 * every case.
	 */
	protected final void onPostExecute(MelreDorToken token) {
		if (!MLSDK.getInstance().getContext().isFinishing()) {
			if ((this.sdk.dialog != null) && (this.sdk.dialog.isShowing())) {
				this.sdk.dialog.dismiss();
				this.sdk.dialog = null;
			}
		}
		MLSDK.onAuthResult(this.sdk, token);
	}

	protected final void onPreExecute() {
		MLSDK.getInstance().runOnMainThread(new ShowLoadingRunnable(this));
	}
}
