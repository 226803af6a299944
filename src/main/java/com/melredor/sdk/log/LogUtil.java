package com.melredor.sdk.log;

import android.util.Log;

/**
 * The SDK's logger (tag "MLSDK"). A null message is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "MLSDK";

    /**
     * String.valueOf means the android Log is always given a non-null message.
     */
    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
