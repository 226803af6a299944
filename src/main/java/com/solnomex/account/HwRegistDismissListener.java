/*
 * Button handler for a HwRegistActivity dialog; it only dismisses the dialog that owns the button.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class HwRegistDismissListener implements android.content.DialogInterface.OnClickListener {

	final HwRegistActivity activity;

	HwRegistDismissListener(HwRegistActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
