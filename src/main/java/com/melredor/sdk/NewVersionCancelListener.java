package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Cancel of the new-version dialog (ml_init_down_toast_warn): the game goes on with this version.
 */
final class NewVersionCancelListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    NewVersionCancelListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only closes the dialog. No download starts.
        dialogInterface.dismiss();
    }
}
