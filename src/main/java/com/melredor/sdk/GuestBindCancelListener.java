/*
 * Handles the "Later" button of the guest bind prompt by only closing the dialog; nothing is
 * started and no SDK state changes.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * "Later" of the guest bind prompt (ml_hw_dialog_toast).
 */
final class GuestBindCancelListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    GuestBindCancelListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
