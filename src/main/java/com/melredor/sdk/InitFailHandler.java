package com.melredor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * MLSDK's UI handler. what 32 is a failed init: the init-warning dialog is shown with the
 * message (an empty one keeps the layout's own text), offering retry or exit.
 */
final class InitFailHandler extends Handler {
    final MLSDK sdk;

    InitFailHandler(MLSDK sdk) {
        // Bound to the main looper, so the dialog is built on the UI thread whatever thread sends
        // the message. Other what codes are ignored.
        super(Looper.getMainLooper());
        this.sdk = sdk;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 32) {
            this.sdk.customDialog((String) msg.obj);
        }
    }
}
