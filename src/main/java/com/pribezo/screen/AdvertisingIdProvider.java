package com.pribezo.screen;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Gets the Google advertising id from Google Play services on this device. It blocks, so it must
 * not run on the main thread. Without Play services it throws.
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

    public static AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new AdvertisingInfo(info.getId());
    }
}
