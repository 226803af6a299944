/*
 * Does LoginActivity's UI updates for posted codes: 10 shows msg.obj as a toast, 11 replaces the
 * loading dialog, 12 hides it, and 20 logs msg.obj and passes it to LoginGuestFinish.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

final class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Codes 10 and 20 call msg.obj.toString(), so senders must set obj.
        case 10:
            Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        case 11:

            // An earlier dialog is dismissed before the new one is created, which keeps one
            // loading dialog on screen.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            activity.loadingDialog = LoadingDialog.createLoadingDialog(activity,
                    activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_1")), null, null);
            activity.loadingDialog.show();
            break;

        case 12:
            // A null or already hidden dialog is left alone, so code 12 may be sent more than
            // once.
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
            break;
        case 20:
            Log.d("Regist", msg.obj.toString());
            activity.LoginGuestFinish(msg.obj.toString());
            break;

        }
    }
}
