/*
 * Dialog button handler for the forgot-password screen that just dismisses the dialog, whichever
 * button fired it.
 */
package com.solnomex.account;

import android.content.DialogInterface;

/**
 * 忘记密码界面消息提示框消失操作监听器
 */
final class ForgetPassDialogDismissListener implements android.content.DialogInterface.OnClickListener {
	final ForgetPassActivity activity;
	
	ForgetPassDialogDismissListener(ForgetPassActivity forgetpassactivity) {
		activity = forgetpassactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
