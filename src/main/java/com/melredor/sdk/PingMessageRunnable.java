/*
 * Shows the server's ping message in a dialog built from the title, message, button text and close
 * flag held on MLSDK.
 */
package com.melredor.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Ping reply 302: a server message dialog. With closeFlag set its button exits the game,
 * otherwise it only closes the dialog.
 */
final class PingMessageRunnable implements Runnable {
    final MLSDK sdk;

    PingMessageRunnable(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(this.sdk.activity)
                .setTitle(this.sdk.pingTitle)
                .setMessage(this.sdk.pingMessage)
                .setCancelable(false)
                .setPositiveButton(this.sdk.pingButtonRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // The flag is read when the button is pressed, not when the dialog is
                        // built.
                        if (sdk.pingCloseFlag) {
                            sdk.activity.finish();
                            System.exit(0);
                        }
                    }
                })
                .show();
    }
}
