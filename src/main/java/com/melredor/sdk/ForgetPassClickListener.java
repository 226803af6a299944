package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * "ok" of the tip dialog shown by showDialog.
 */
final class ForgetPassClickListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    ForgetPassClickListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
