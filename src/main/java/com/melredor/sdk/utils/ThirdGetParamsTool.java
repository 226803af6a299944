package com.melredor.sdk.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

/**
 * Static shortcuts to the MLSDK settings.
 */
public class ThirdGetParamsTool {

    public static int getCurrChannel() {
        return MLSDK.getInstance().getCurrChannel();
    }

    public static String getAppKey() {
        return MLSDK.getInstance().getAppKey();
    }

    public static String getMainUrl() {
        return MLSDK.getInstance().getMainURL();
    }

    /**
     * True when this SDK runs as the child of another channel (SDK param Ext_Channel is set).
     * Such a login's session then lives in the cached ext_accessToken, and guests are not asked
     * to bind.
     */
    public static boolean isContainsChild() {
        // With no SDK params loaded yet, this SDK is not treated as a child.
        MLSDKParams params = MLSDK.getInstance().getSDKParams();
        return params != null && params.contains("Ext_Channel");
    }
}
