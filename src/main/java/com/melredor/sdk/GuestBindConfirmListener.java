/*
 * Handles the "Bind now" button of the guest bind prompt: it closes the dialog, then starts
 * HwRegistActivity from the SDK's host activity.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.solnomex.account.HwRegistActivity;

/**
 * "Bind now" of the guest bind prompt (ml_hw_dialog_toast): opens the guest-to-account screen.
 */
final class GuestBindConfirmListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    GuestBindConfirmListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before the new screen starts, so the prompt is not left open
        // behind it.
        dialogInterface.dismiss();
        Intent intent = new Intent(this.sdk.activity, HwRegistActivity.class);
        this.sdk.activity.startActivity(intent);
    }
}
