/*
 * Dialog button handler for the bind-login screen that closes the dialog whichever button was
 * pressed, with no further action.
 */
package com.solnomex.account;

import android.content.DialogInterface;

/**
 * 捆绑登录提示弹窗消失点击
 */
final class BindLoginDialogDismissListener implements android.content.DialogInterface.OnClickListener {
	final BindLoginActivity activity;
	
	BindLoginDialogDismissListener(BindLoginActivity bindloginactivity) {
		activity = bindloginactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
