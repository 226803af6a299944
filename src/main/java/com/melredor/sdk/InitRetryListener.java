package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Retry of the init-warning dialog (ml_init_toast_warn): sends the init request again.
 */
final class InitRetryListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    InitRetryListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A new InitTask each time, because an AsyncTask instance can run only once.
        dialogInterface.dismiss();
        (new InitTask(this.sdk)).executeOnExecutor(MLSDK.executor, new Void[0]);
    }
}
