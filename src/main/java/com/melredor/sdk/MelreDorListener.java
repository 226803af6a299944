package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * The host game's callback, registered with MLSDK.setSDKListener. onResult codes: 1 init ok,
 * 4 login ok, 5 login failed, 10 pay ok, 11 pay failed.
 */
public interface MelreDorListener {
    void onAuthResult(MelreDorToken token);

    Bitmap onBitmap();

    void onCustomData(String customData);

    void onInitResult(MLInitResult result);

    void onLoginResult(Map loginInfo);

    void onLogout();

    void onPayResult(MLPayResult payResult);

    void onResult(int code, String msg);

    void onScreenCapturer(IScreenCapturerCallBack callBack);

    /**
     * Both overloads are abstract, so an implementation must define the no-arg and the Map form.
     */
    void onSwitchAccount();

    void onSwitchAccount(Map map);
}
