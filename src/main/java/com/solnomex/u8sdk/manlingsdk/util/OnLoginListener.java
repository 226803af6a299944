package com.solnomex.u8sdk.manlingsdk.util;

import java.util.HashMap;

/**
 * Result callback of the Google and Facebook login SDKs and of the Google pay SDK. The maps are
 * raw: the login SDKs fill them with String keys and values (token, username, haiwai, loginCode).
 */
public interface OnLoginListener {

    void onSuccess(HashMap map);

    void onFailure(HashMap map);

    /**
     * A purchase was verified by the game server.
     */
    void onPaySuccess();
}
