/*
 * Permission callback for installing a downloaded package. A grant passes the stored context and
 * install intent to MLUpdatePackageBroadcastReceiver.installApk; a refusal only logs an error, and
 * nothing here asks again.
 */
package com.melredor.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melredor.sdk.permission.PermissionCallback;

/**
 * Installs the downloaded package once the user has allowed installs from this app.
 */
class InstallPermissionCallback implements PermissionCallback {
    final Context context;
    final Intent intent;

    InstallPermissionCallback(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void permissionGranted() {
        MLUpdatePackageBroadcastReceiver.installApk(context, intent);
    }

    @Override
    public void permissionRefused() {
        Log.e("SLSDK", "install permission refused, package not installed");
    }
}
