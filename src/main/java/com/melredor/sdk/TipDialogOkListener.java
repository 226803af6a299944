package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * "ok" of the tip dialog shown by showDialog.
 */
final class TipDialogOkListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    TipDialogOkListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Only closes the dialog; the tip has no follow-up action.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
