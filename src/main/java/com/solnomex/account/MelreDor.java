package com.solnomex.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the WeChat login callback; WXEntryActivity hands the auth code to it.
 */
public class MelreDor {

    /**
     * Receives the WeChat login result ({"solnomex":"wechat","loginType":"weixin","code":...}).
     */
    public interface LoginCallback {
        void onSuccess(JSONObject result) throws JSONException;
    }

    /**
     * Static: it stays set until it is replaced, and it is null until setLoginCallback is called.
     */
    private static LoginCallback loginCallback;

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }
}
