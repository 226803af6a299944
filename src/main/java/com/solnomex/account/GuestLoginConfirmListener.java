/*
 * Confirm button of the guest-login dialog; it reaches LoginActivity through the stored
 * LoginClickListener to start guest login.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class GuestLoginConfirmListener implements android.content.DialogInterface.OnClickListener {

    final LoginClickListener loginListener;

    GuestLoginConfirmListener(LoginClickListener loginClickListener) {
        loginListener = loginClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Guest login starts before the dialog closes.
        loginListener.activity.goGuestLogin();
        dialogInterface.dismiss();
    }

}
