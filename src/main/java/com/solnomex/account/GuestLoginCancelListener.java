/*
 * Cancel button of the guest-login confirmation dialog built in LoginClickListener; it only
 * dismisses the dialog, so no guest login starts.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class GuestLoginCancelListener implements android.content.DialogInterface.OnClickListener {

	final LoginClickListener loginListener;

	GuestLoginCancelListener(LoginClickListener loginClickListener) {
		loginListener = loginClickListener;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

}
