package com.melredor.sdk;

/**
 * Host callback of MLSDK.callMethod, e.g. "captcha": gets the result the page sends back.
 */
public interface MLMethodCallBack {
    void onCallBack(String result);
}
