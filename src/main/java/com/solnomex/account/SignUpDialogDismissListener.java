/*
 * Dismisses the dialog whose button was pressed, whichever button it was, and does nothing else.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class SignUpDialogDismissListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    SignUpDialogDismissListener(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
