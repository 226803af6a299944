/*
 * Runs the bind-login screen's UI work on the handler's thread. Each message code does one job: it
 * shows a toast, shows or hides the loading dialog, or passes a login result to
 * BindLoginActivity.handleLoginResult.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

final class BindLoginHandler extends Handler {

	final BindLoginActivity activity;

	BindLoginHandler(BindLoginActivity bindLoginActivity) {
		activity = bindLoginActivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 10 shows msg.obj as a short toast, so the sender must set obj.
		case 10:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		case 11:
			// 显示loading
			if (activity.loginDialog != null) {
				// Any earlier dialog is dismissed first, so repeated code-11 messages leave only
				// one on screen.
				activity.loginDialog.dismiss();
			}
			activity.loginDialog = LoadingDialog.createLoadingDialog(activity,
					activity.getString(ResourceHelper.getIdentifier(activity,
							"R.string.hw_yy_login_1")), null, null);
			activity.loginDialog.show();
			break;
		case 12:
			if (activity.loginDialog != null) {
				if (activity.loginDialog.isShowing()) {
					activity.loginDialog.dismiss();
				}
			}
			break;
		case 13:
			// Code 13 also calls toString on msg.obj, so it needs obj set.
			activity.handleLoginResult(msg.obj.toString());
			break;
		}
	}

}
