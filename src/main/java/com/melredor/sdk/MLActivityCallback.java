/*
 * Contract for receiving the host activity's lifecycle events; each method mirrors the Activity
 * callback of the same name and takes the same arguments.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle of the host's activity, forwarded by MLSDK to every registered callback.
 */
public interface MLActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Unlike the Activity method, onCreate takes no Bundle, so a callback gets no saved state
     * here.
     */
    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onStop();
}
