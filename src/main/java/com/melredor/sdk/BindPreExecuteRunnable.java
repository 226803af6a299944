/*
 * Builds and shows the loading dialog for BindAuthTask on the UI thread, keeping it in sdk.dialog
 * so that the task can dismiss it when it finishes.
 */
package com.melredor.sdk;

import android.content.res.Resources;
import android.util.Log;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

/**
 * Shows the loading dialog in sdk.dialog while BindAuthTask runs; the task dismisses it.
 */
final class BindPreExecuteRunnable implements Runnable {
	final BindAuthTask bindTask;

	BindPreExecuteRunnable(BindAuthTask bindTask) {
		this.bindTask = bindTask;
	}

	@Override
	public final void run() {
		String loading;
		try {
			loading = bindTask.sdk.activity.getResources().getString(
					ResourceHelper.getIdentifier(bindTask.sdk.activity,
							"R.string.ml_login_verify"));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// A missing string resource falls back to this literal text, so the dialog still
			// opens.
			loading = "login_verify";
		}

		if (!MLSDK.getInstance().getContext().isFinishing()) {
			// Any dialog left from an earlier request is dismissed first, so it is not orphaned
			// when sdk.dialog is replaced.
			if (bindTask.sdk.dialog != null) {
				bindTask.sdk.dialog.dismiss();
				bindTask.sdk.dialog = null;
			}
			bindTask.sdk.dialog = LoadingDialog.createLoadingDialog(
					MLSDK.getInstance().getContext(), loading, null, null);
			if (!bindTask.sdk.dialog.isShowing()) {
				bindTask.sdk.dialog.show();
			}
		}
		Log.d("MLSDK", "BindAuthTask :onPreExecute");
	}
}
