package com.melredor.menusdk;

import android.content.DialogInterface;
import android.webkit.JavascriptInterface;

/**
 * The customer-service dialog's "androidkf" bridge. JavaScript calls arrive on the bridge thread,
 * so closing is moved to the UI thread.
 */
final class KFDiaLog$Builder$JavaBind implements Runnable {
    final KFDiaLog$Builder builder;

    KFDiaLog$Builder$JavaBind(KFDiaLog$Builder builder) {
        this.builder = builder;
    }

    @JavascriptInterface
    public void close() {
        builder.webView.post(this);
    }

    /**
     * Same as the close button.
     */
    @Override
    public void run() {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        }
        builder.dialog.dismiss();
    }
}
