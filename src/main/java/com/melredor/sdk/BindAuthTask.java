/*
 * Runs a bind-verification request off the main thread, with BindPreExecuteRunnable posted first;
 * afterwards it dismisses the SDK's shared dialog and opens the sign-up screen in bind mode.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorBindVerify;

import java.util.Map;

final class BindAuthTask extends AsyncTask<Map, Void, String> {
	final MLSDK sdk;

	BindAuthTask(MLSDK sdk) {
		this.sdk = sdk;
	}

	protected final String doInBackground(Map... params) {
		return MelreDorBindVerify.BindAuth(params[0]);
	}

	protected final void onPostExecute(String result) {
		// The dialog is only touched while the SDK's context activity is not finishing. The
		// sign-up screen is opened after every request, whatever the result string holds.
		if (!MLSDK.getInstance().getContext().isFinishing()) {
			if ((this.sdk.dialog != null) && (this.sdk.dialog.isShowing())) {
				this.sdk.dialog.dismiss();
				this.sdk.dialog = null;
			}
		}
		this.sdk.runOnMainThread(new BindUserStarter(this));
	}

	protected final void onPreExecute() {
		MLSDK.getInstance().runOnMainThread(new BindPreExecuteRunnable(this));
	}
}
