/*
 * Close button of the customer-service dialog; it only dismisses the dialog and leaves the SDK
 * state untouched.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Close button of the "hwkf" customer-service dialog.
 */
final class KFDialogCloseListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    KFDialogCloseListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
