package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Confirm of the real-name warning (ml_realname_warn): the player has read it and goes on.
 */
final class RealNameWarnConfirmListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    RealNameWarnConfirmListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Closes the dialog just as cancel does; nothing else happens here.
        dialogInterface.dismiss();
    }
}
