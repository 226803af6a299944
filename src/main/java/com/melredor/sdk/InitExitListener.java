package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Exit of the init-warning dialog (ml_init_toast_warn): without init the game cannot log in, so
 * the game is closed.
 */
final class InitExitListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    InitExitListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // finish() is called first so the activity closes before System.exit ends the process.
        dialogInterface.dismiss();
        this.sdk.activity.finish();
        // Terminates the whole process, so nothing after this runs.
        System.exit(0);
    }
}
