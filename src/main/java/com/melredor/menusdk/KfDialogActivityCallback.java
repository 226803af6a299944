package com.melredor.menusdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melredor.sdk.MLActivityCallbackAdapter;

/**
 * The dialog has no activity of its own: the image it asks the game's activity to pick comes back
 * through MLSDK.onActivityResult.
 */
final class KfDialogActivityCallback extends MLActivityCallbackAdapter {
    final KFDiaLog.Builder builder;

    KfDialogActivityCallback(KFDiaLog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 10001 are handled; every other activity result passes
        // through untouched.
        if (requestCode != 10001) {
            return;
        }
        if (builder.uploadMessageLollipop != null) {
            KFDiaLog.Builder.onActivityResultAboveL(builder, requestCode, resultCode, data);
        } else if (builder.uploadMessage != null) {
            // A cancelled pick or missing data completes the callback with null, so the page can
            // ask again.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            builder.uploadMessage.onReceiveValue(result);
            // Cleared after use so a later result does not reach a callback that has already been
            // completed.
            builder.uploadMessage = null;
        }
    }
}
