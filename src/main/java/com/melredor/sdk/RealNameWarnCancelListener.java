/*
 * Cancel button of the real-name warning; like the confirm button, it only closes the dialog and
 * changes nothing else.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Cancel of the real-name warning (ml_realname_warn).
 */
final class RealNameWarnCancelListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    RealNameWarnCancelListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
