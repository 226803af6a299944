package com.solnomex.u8sdk.manlingsdk.util;

import android.content.Context;

import com.melredor.sdk.MLPluginFactory;

/**
 * Reads the AppsFlyer reporting switches from the SDK params. An absent key means the report is
 * off.
 */
public class MLV2PluginFactory {

    private static MLV2PluginFactory instance;

    private MLV2PluginFactory() {
    }

    public static MLV2PluginFactory getInstance() {
        // Creation is lazy and unsynchronized. The instance holds no state, so a duplicate would
        // act the same.
        if (instance == null) {
            instance = new MLV2PluginFactory();
        }
        return instance;
    }

    /**
     * Whether verified purchases are reported to AppsFlyer (first_purchase, af_purchase).
     */
    public boolean isAFReport(Context context) {
        return getFlag(context, "AF_Report");
    }

    /**
     * Whether create_role is reported to AppsFlyer and Firebase when a role is created.
     */
    public boolean isAfReportCreateRole(Context context) {
        return getFlag(context, "AF_Report_CreateRole");
    }

    private boolean getFlag(Context context, String key) {
        // Nothing is cached here; each call reads the flag again from the SDK params.
        return MLPluginFactory.getInstance().getSDKParams(context).getBoolean(key);
    }
}
