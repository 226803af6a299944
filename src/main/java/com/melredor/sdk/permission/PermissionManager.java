package com.melredor.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions. The answer reaches the host activity's onRequestPermissionsResult, which
 * the host forwards to MLSDK, and MLSDK hands it to onRequestPermissionResult here.
 */
public class PermissionManager {
    private static final Map<Integer, PermissionCallback> pendingCallbacks = new HashMap<Integer, PermissionCallback>();
    /**
     * Each request gets its own code (6001, 6002, ...), so several prompts can wait at the same
     * time.
     */
    private static int nextRequestCode = 6001;

    /**
     * Below Android 6 every permission of the manifest is granted at install.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A permission already held is reported at once; otherwise the system prompt is shown and the
     * callback waits for the answer.
     */
    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (checkPermission(activity, permission)) {
            callback.permissionGranted();
            return;
        }

        // requestPermissions is an API 23 method; it is only reached on Android 6 and later,
        // because checkPermission is true below that.
        int requestCode = nextRequestCode++;
        pendingCallbacks.put(requestCode, callback);
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Request codes that this class did not issue are ignored.
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means a repeated answer for the same code reaches the callback only
        // once.
        PermissionCallback callback = pendingCallbacks.remove(requestCode);
        if (callback == null) {
            return;
        }

        // Each request asks for one permission, so only the first result counts.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
