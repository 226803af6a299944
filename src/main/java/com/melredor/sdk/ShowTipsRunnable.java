package com.melredor.sdk;

import android.widget.Toast;

/**
 * Shows a tip text (such as a server msg) as a toast; posted to the main thread by showTips.
 */
final class ShowTipsRunnable implements Runnable {
    final MLSDK sdk;
    final String tips;

    /**
     * Shown with the context the SDK holds when the toast runs, not when it was posted.
     */
    ShowTipsRunnable(MLSDK sdk, String tips) {
        this.sdk = sdk;
        this.tips = tips;
    }

    @Override
    public final void run() {
        Toast.makeText(this.sdk.getContext(), this.tips, Toast.LENGTH_SHORT).show();
    }
}
