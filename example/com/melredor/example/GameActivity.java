/*
 * Runs the host game's Activity as the SDK's main client: onCreate hands the Activity to
 * ActivityManager, registers itself as the SDK listener, then initialises the SDK and forwards
 * onCreate. Every later lifecycle, intent, result, permission, configuration, saved-state and back
 * event calls super first and then the MLSDK method of the same name, so the SDK sees each event
 * after the platform has handled it. The listener methods only log what they receive; onBitmap
 * returns null.
 */
package com.melredor.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.verify.MelreDorToken;
import com.pellalix.android.ActivityManager;

import java.util.Map;

/**
 * The host game's Activity: it registers its listener, starts the SDK and forwards its
 * lifecycle, the way a game does. Every listener callback is printed.
 */
public class GameActivity extends Activity implements MelreDorListener {
    /**
     * Package-visible because GameApplication.Listener logs under the same tag, so Activity and
     * application events share one log tag.
     */
    static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityManager is given the Activity before any SDK call, and its resume and pause
        // hooks run below.
        ActivityManager.setActivity(this);
        // The listener is set before init, so any callback raised during init already has a
        // listener.
        MLSDK.getInstance().setSDKListener(this);
        MLSDK.getInstance().init(this);
        MLSDK.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MLSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivityManager hears of the resume before the SDK does; onPause keeps the same order.
        ActivityManager.onResume();
        MLSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.onPause();
        MLSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed normally finishes this Activity before the SDK is told of the key.
        super.onBackPressed();
        MLSDK.getInstance().onBackPressed();
    }

    @Override
    public void onAuthResult(MelreDorToken token) {
        // Only the success flag and the user id are logged; a token that is not successful is
        // still printed, not rejected.
        Log.i(TAG, "onAuthResult: suc=" + token.isSuc() + " userId=" + token.getUserID());
    }

    @Override
    public Bitmap onBitmap() {
        Log.i(TAG, "onBitmap");
        // Returning null gives the SDK no bitmap.
        return null;
    }

    @Override
    public void onCustomData(String customData) {
        Log.i(TAG, "onCustomData: " + customData);
    }

    @Override
    public void onInitResult(MLInitResult result) {
        Log.i(TAG, "onInitResult: " + result.getExtension());
    }

    @Override
    public void onLoginResult(Map loginInfo) {
        Log.i(TAG, "onLoginResult: " + loginInfo);
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "onLogout");
    }

    @Override
    public void onPayResult(MLPayResult payResult) {
        // The MLPayResult is not read, so only the fact that a pay result arrived is logged.
        Log.i(TAG, "onPayResult");
    }

    @Override
    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult: " + code + " " + msg);
    }

    @Override
    public void onScreenCapturer(IScreenCapturerCallBack callBack) {
        Log.i(TAG, "onScreenCapturer");
    }

    @Override
    public void onSwitchAccount() {
        Log.i(TAG, "onSwitchAccount");
    }

    @Override
    public void onSwitchAccount(Map map) {
        Log.i(TAG, "onSwitchAccount: " + map);
    }
}
