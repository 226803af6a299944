package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Close button of the "hwkf" customer-service dialog.
 */
final class BindLoginClickListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    BindLoginClickListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
