/*
 * Applies the codes SignUpActivity posts, on the handler's looper. 10 shows a toast. 11 replaces
 * the loading dialog with one showing the text, and 12 dismisses it. 14 updates the code-button
 * countdown. 15 and 16 pass server replies to handleRegisterResult and handleVcodeResult. Other
 * codes are ignored.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;

final class SignUpHandler extends Handler {
    final SignUpActivity activity;

    SignUpHandler(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                // obj must be non-null here and in cases 11, 14, 15 and 16.
                Toast.makeText(this.activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // An open dialog is dismissed first, so two 11 messages in a row never leave an
                // extra dialog on screen.
                if (this.activity.dialog != null) {
                    this.activity.dialog.dismiss();
                }
                this.activity.dialog = LoadingDialog.createLoadingDialog(this.activity, message.obj.toString(), null, null);
                this.activity.dialog.show();
                return;
            case 12:
                // 12 does nothing when no dialog was created or it is already hidden.
                if (this.activity.dialog != null && this.activity.dialog.isShowing()) {
                    this.activity.dialog.dismiss();
                    return;
                }
                return;
            case 14:
                // obj must be a decimal integer string, as SignUpCountdownThread sends it.
                this.activity.updateVcodeButton(Integer.parseInt(message.obj.toString()));
                return;
            case 15:
                this.activity.handleRegisterResult(message.obj.toString());
                return;
            case 16:
                this.activity.handleVcodeResult(message.obj.toString());
                return;
            default:
                return;
        }
    }
}
