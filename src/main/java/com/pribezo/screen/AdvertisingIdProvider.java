package com.pribezo.screen;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Gets the Google advertising id from Google Play services on this device. It blocks, so it must
 * not run on the main thread. Without Play services on the device there is no advertising info
 * (null); other failures of the call are thrown.
 */
public class AdvertisingIdProvider {

    public static final class AdvertisingInfo {
        private final String advertisingId;

        AdvertisingInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        /**
         * The id as Play services gives it; null when it gives none.
         */
        public String getAdvertisingId() {
            return advertisingId;
        }
    }

    /**
     * Callers must handle two empty cases: a null result when Play services is missing, and an
     * AdvertisingInfo whose id is null.
     */
    public static AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        AdvertisingIdClient.Info info;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            return null;
        }
        return new AdvertisingInfo(info.getId());
    }
}
