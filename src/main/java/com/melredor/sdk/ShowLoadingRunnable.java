/*
 * Shows the SDK's shared loading dialog for an AuthTask, with the "ml_login_verify" string
 * resource as its message.
 */
package com.melredor.sdk;

import android.content.res.Resources;
import android.util.Log;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

final class ShowLoadingRunnable implements Runnable {
	final AuthTask authTask;

	ShowLoadingRunnable(AuthTask authTask) {
		this.authTask = authTask;
	}

	@Override
	public final void run() {
		String loading = null;
		try {
			loading = authTask.sdk.activity.getResources().getString(
					ResourceHelper.getIdentifier(authTask.sdk.activity,
							"R.string.ml_login_verify"));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// If the resource is missing, the message falls back by device language: a code ending
			// in "en" gives "login_verify", and any other gives the built-in non-English text.
			String lanCode = authTask.sdk.activity.getResources()
					.getConfiguration().locale.getLanguage();
			Log.e("MLSDK", "language :" + lanCode);
			if (lanCode.endsWith("en"))
				loading = "login_verify";
			else
				loading = "登录验证中";

		}

		// Any dialog the SDK already holds is dismissed and replaced, so only one loading dialog
		// is kept. Nothing is shown once the context activity is finishing.
		if (!MLSDK.getInstance().getContext().isFinishing()) {
			if (authTask.sdk.dialog != null) {
				authTask.sdk.dialog.dismiss();
				authTask.sdk.dialog = null;
			}
			authTask.sdk.dialog = LoadingDialog
					.createLoadingDialog(MLSDK.getInstance().getContext(),
							loading, null, null);
			if (!authTask.sdk.dialog.isShowing()) {
				authTask.sdk.dialog.show();
			}
		}
		Log.d("MLSDK", "AuthTask :onPreExecute");
	}
}
