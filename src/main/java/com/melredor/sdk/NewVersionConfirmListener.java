package com.melredor.sdk;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.melredor.download.MLUpdatePackage;

/**
 * Confirm of the new-version dialog (ml_init_down_toast_warn): downloads and installs the new
 * package, or installs it straight away when it is already downloaded.
 */
final class NewVersionConfirmListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;
    final String newVersionUrl;

    NewVersionConfirmListener(MLSDK sdk, String newVersionUrl) {
        this.sdk = sdk;
        this.newVersionUrl = newVersionUrl;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The handler is on the main looper, so anything MLUpdatePackage sends through it is
        // handled on the UI thread.
        new MLUpdatePackage(this.sdk.activity, new Handler(Looper.getMainLooper())).GoUpdatePackage(this.newVersionUrl);
    }
}
