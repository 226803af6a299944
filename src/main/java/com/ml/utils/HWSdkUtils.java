package com.ml.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.ThirdGetParamsTool;

/**
 * Static shortcuts to the SDK settings used by the account screens and their request threads.
 */
public class HWSdkUtils {
    private static final int MIN_CLICK_DELAY_TIME = 800;   // 800ms 防止快速点击
    private static long lastClickTime;

    /**
     * 防止快速点击: true when this call comes less than 800 ms after the previous one, so the
     * caller drops it. Every call resets the reference time.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        // For example, calls at 1000 and 1500 ms differ by 500, which is under 800, so the second
        // is dropped. This time is shared by every button.
        boolean tooSoon = (currentClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME;
        lastClickTime = currentClickTime;
        return tooSoon;
    }

    public static int getCurrChannel() {
        return MLSDK.getInstance().getCurrChannel();
    }

    public static String getAppKey() {
        return MLSDK.getInstance().getAppKey();
    }

    public static String getPublicKey() {
        return MLSDK.getInstance().getPublicKey();
    }

    /**
     * true when a child (Ext) channel is set up, whose requests use ext_accessToken.
     */
    public static boolean isContainsChild() {
        return ThirdGetParamsTool.isContainsChild();
    }

    /**
     * true when name is one of names.
     */
    public static boolean useList(String[] names, String name) {
        // names and its entries must not be null. A null name gives false.
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
