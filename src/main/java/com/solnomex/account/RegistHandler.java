/*
 * Turns message codes from the registration work into changes on the screen, running on the looper
 * this handler was created on, because the no-argument Handler constructor binds to the current
 * thread's looper. Every case except 12 calls toString() on msg.obj, so senders must pass a
 * non-null object for those codes.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;

final class RegistHandler extends Handler {
	final HwRegistActivity activity;

	RegistHandler(HwRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: // toast
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		case 11: // show loading dialog
			// Any dialog that is already open is dismissed first, so the field never loses track
			// of a dialog that is still showing.
			if (activity.dialog != null)
				activity.dialog.dismiss();
			activity.dialog = LoadingDialog.createLoadingDialog(activity,
					msg.obj.toString(), null, null);
			activity.dialog.show();
			break;
		case 12: // hide loading dialog
			if (activity.dialog == null || !activity.dialog.isShowing())
				break;
			activity.dialog.dismiss();
			break;
		case 14: // countdown tick
			activity.updateVcodeButton(Integer.parseInt(msg.obj.toString()));
			break;
		case 15: // register response
			activity.handleRegistResult(msg.obj.toString());
			break;
		case 16: // verify code response
			activity.handleVcodeResult(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
