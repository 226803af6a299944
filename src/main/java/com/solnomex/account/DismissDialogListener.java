package com.solnomex.account;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog, whichever button was pressed.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    DismissDialogListener(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
