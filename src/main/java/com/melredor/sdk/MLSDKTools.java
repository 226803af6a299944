/*
 * Static helpers that collect device and app facts for request headers: the version name, the
 * Android ID, the wlan0 MAC, the active network type, and a channel marker read from the APK's own
 * zip entries. Each getter returns "" rather than null when its value is missing or cannot be
 * read, and isNullOrEmpty is the matching test.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device and app information for the request headers.
 */
public class MLSDKTools {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns "" when the package info can not be read.
     */
    public static String getAppVersionName(Activity context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none, so it is mapped to "".
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The logic channel is marked by an empty entry META-INF/{prefix}{channel} in the APK, e.g.
     * META-INF/MLchannel_1001 gives "1001". Returns "" when there is no marker.
     */
    public static String getLogicChannel(Application application, String prefix) {
        // Entry names are matched by prefix, so with prefix "MLchannel_" the first entry that
        // starts with META-INF/MLchannel_ wins and its remainder is returned, even when that
        // remainder is empty.
        String marker = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(application.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(marker)) {
                    return name.substring(marker.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close runs in finally, so the APK file handle is released on the early return
            // and on errors alike.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String getAndroidID(Activity context) {
        // Settings may return null here, so it is mapped to "" like the other getters.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * MAC address of wlan0 as "AA:BB:CC:DD:EE:FF", or "" when it can not be read.
     */
    public static String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                // When wlan0 has no readable hardware address, the method returns at once instead
                // of trying other interfaces.
                if (address == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(":");
                    }
                    // %02X prints each signed byte as two uppercase hex digits, e.g. byte -1 gives
                    // FF and byte 10 gives 0A.
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "" when offline.
     */
    public static String GetNetworkType(Activity context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both map to "", so callers see a single
        // offline value.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }
}
