/*
 * Produces a persistent device identifier and a CPU bitness label for the app, plus an emulator
 * check. getDeviceID walks a fixed chain of sources: the in-memory cache, the private preferences
 * file, the telephony IMEI, the advertising ID stored by init, a hash of ANDROID_ID, and finally a
 * random UUID kept in a shared-storage file. Each successful source is written back to
 * preferences, so later calls stop at the first or second step. init must run earlier for the
 * advertising-ID step to find anything. getArchType combines a system property, /proc/cpuinfo and
 * the ELF class byte of libc.
 */
package com.pribezo.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Key under which init writes the advertising ID and getDeviceID reads it back, both in the
     * preferences file named by prefsName.
     */
    final protected String advertisingIdKey = "advertising_id";
    final protected String deviceIdKey = "device_id";
    /**
     * Cached result of getDeviceID. It is volatile so a value set on one thread is seen by others,
     * since the blank check in getDeviceID takes no lock.
     */
    protected volatile String deviceId;
    private static volatile DeviceInfo instance;
    final protected String prefsName = "device.xml";
    private static boolean debugLogging = false;

    /**
     * The only two values getArchType returns.
     */
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";

    public DeviceInfo() {

    }

    /**
     * Returns the raw file contents, decoded with the platform default charset and not trimmed, so
     * the id is exactly the bytes writeRandomUuid stored.
     */
    private String readFileText(File file) throws IOException {
        RandomAccessFile RAFile = new RandomAccessFile(file, "r");
        byte[] byteArray = new byte[(int) RAFile.length()];
        RAFile.readFully(byteArray);
        RAFile.close();
        return new String(byteArray);
    }

    private String getSystemProperty(final String name,
                                     final String defaultValue) {
        String value = defaultValue;
        try {
            Class sysClass = Class.forName("android.os.SystemProperties");
            Method method = sysClass.getMethod("get",
                    new Class[]{String.class, String.class});
            // The default passed to the reflective get is "", not defaultValue. A successful call
            // on a missing property therefore yields "", and defaultValue comes back only when the
            // reflection throws. For example, checkIfCPUx86 sees "arm" only on failure.
            value = (String) method
                    .invoke(sysClass, new Object[]{name, ""});
        } catch (Exception e) {
            logDebug("getSystemProperty key = " + name + ", error = " + e.getMessage());
        }

        logDebug("getSystemProperty " + name + " = " + value);
        return value;
    }

    /**
     * Messages go out at error level, and only while debugLogging is true.
     */
    private void logDebug(String msg) {
        if (debugLogging) {
            Log.e("DeviceInfo", msg);
        }
    }

    /**
     * Inspects only the first line of /proc/cpuinfo, matching "arch64" case-insensitively. A
     * missing file or any read error gives false.
     */
    private boolean isCpuInfo64() {
        File file = new File("/proc/cpuinfo");
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fis), 512);
                String line = reader.readLine();
                if (line != null && line.length() > 0
                        && line.toLowerCase(Locale.US).contains("arch64")) {
                    logDebug("###############isCPUInfo64()/proc/cpuinfo contains is arch64");
                    return true;
                }
                logDebug("###############isCPUInfo64()/proc/cpuinfo is not arch64");
                return false;

            } catch (Throwable e) {
                logDebug("###############isCPUInfo64()read /proc/cpuinfo error = " + e.toString());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return false;
    }

    /**
     * Writes the 36-character text form of a fresh UUID. Try-with-resources closes the stream even
     * if the write fails.
     */
    private void writeRandomUuid(final File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(UUID.randomUUID().toString().getBytes());
        }
    }

    // e_ident[EI_CLASS] == 2 marks a 64-bit ELF file
    private boolean isLibc64() {
        // Checks the 32-bit library directory first and then lib64. The first file whose header
        // byte 4 equals 2 decides the result.
        File file = new File("/system/lib/libc.so");
        if (file != null && file.exists()) {
            byte[] bs = readElfHeader(file);
            if (bs != null && bs[4] == 2) {
                logDebug("###############isLibc64()/system/lib/libc.so is 64bit");
                return true;
            }
        }
        file = new File("/system/lib64/libc.so");
        if (file != null && file.exists()) {
            byte[] bs = readElfHeader(file);
            if (bs != null && bs[4] == 2) {
                logDebug("###############isLibc64()/system/lib64/libc.so is 64bit");
                return true;
            }
        }
        return false;
    }

    private boolean isBlankId(String id) {
        // "0" is also what init stores when no advertising ID can be read, so that stored value is
        // never taken as an id.
        return id == null || id.trim().length() == 0 || id.equals("unknown")
                || id.equals("null") || id.equals("0") || id.equals("000000000000000");
    }

    /**
     * Makes a single read of up to 16 bytes. Any shorter read returns null, which isLibc64 treats
     * as not 64-bit.
     */
    private byte[] readElfHeader(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream is = null;
        byte[] buf = new byte[16];
        try {
            is = new FileInputStream(file);
            int size = is.read(buf, 0, 16);
            if (size != 16) {
                buf = null;
                logDebug("readELFHeadrIndentArray Error: e_indent lenght should be 16, but actual is " + size);
            }
            return buf;
        } catch (Throwable t) {
            logDebug("readELFHeadrIndentArray Error:" + t.toString());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance once it is non-null.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public boolean checkIfCPUx86() {
        String cpu_arch = getSystemProperty("ro.product.cpu.abi", "arm");
        // Substring match, so an ABI such as "x86_64" also counts as x86.
        if (cpu_arch.contains("x86")) {
            return true;
        }
        return false;
    }

    /**
     * The checks run in a fixed order: a non-empty abilist64 property, then cpuinfo, then the libc
     * ELF class. The first hit returns "64", and "32" is returned only when all three fail.
     */
    public String getArchType(Context context) {

        String cpu_arch64 = getSystemProperty("ro.product.cpu.abilist64", "");
        if (cpu_arch64.length() > 0) {
            logDebug("getSystemProperty CPU arch is 64bit");
            return CPU_ARCHITECTURE_TYPE_64;
        }
        if (isCpuInfo64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        }
        if (isLibc64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        }

        logDebug("getArchType return cpu DEFAULT 32bit!");
        return CPU_ARCHITECTURE_TYPE_32;
    }

    public String getDeviceID(Context context) {
        // A usable cached id returns at once. Otherwise preferences are consulted before any
        // hardware or settings lookup.
        if (isBlankId(deviceId)) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            String prefsDeviceId = prefs.getString(deviceIdKey, null);
            if (!isBlankId(prefsDeviceId)) {
                deviceId = prefsDeviceId;
                return deviceId;
            }

            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei = "";
                    // Each IMEI source is tried only while the previous one left a blank value.
                    // Exceptions are swallowed so the next source still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            Method method = tm.getClass().getMethod("getImei");
                            method.setAccessible(true);
                            imei = (String) method.invoke(tm);
                        } catch (Exception e) {

                        }
                    }

                    if (isBlankId(imei)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            imei = tm.getDeviceId(0);
                        } catch (Exception e) {

                        }
                    }

                    if (isBlankId(imei)) {
                        try {
                            imei = tm.getDeviceId();
                        } catch (Exception e) {

                        }
                    }

                    // Assigned even when blank, because every later step tests deviceId rather
                    // than imei.
                    deviceId = imei;

                    if (!isBlankId(deviceId)) {
                        prefs.edit().putString(deviceIdKey, deviceId).commit();
                    }
                    logDebug("getDeviceID  imei : " + deviceId);
                }
            } catch (Exception e) {
                logDebug("getDeviceID  imei : " + e.getMessage());
            }

            // Present only if init's background thread finished before this call. Otherwise
            // control falls through to the ANDROID_ID step.
            String advertisingId = prefs.getString(advertisingIdKey, null);

            if (isBlankId(deviceId) && !isBlankId(advertisingId)) {
                deviceId = advertisingId;
                prefs.edit().putString(deviceIdKey, deviceId).commit();
                logDebug("getDeviceID  advertising_id : " + deviceId);
                return deviceId;
            }


            if (isBlankId(deviceId)) {
                String android_id = "";
                try {
                    android_id = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    logDebug("getDeviceID  android_id : " + android_id);
                    if (!isBlankId(android_id)) {
                        // One specific ANDROID_ID value is skipped, which leaves deviceId blank
                        // for the shared-storage step.
                        if (!"9774d56d682e549c".equals(android_id)) {
                            // nameUUIDFromBytes gives a deterministic type 3 UUID, so the same
                            // ANDROID_ID always maps to the same id.
                            deviceId = UUID.nameUUIDFromBytes(
                                    android_id.getBytes("utf8")).toString();

                            if (!isBlankId(deviceId)) {
                                prefs.edit().putString(deviceIdKey, deviceId)
                                        .commit();
                            }
                        }

                    }
                    logDebug("getDeviceID  uuid : " + deviceId);
                } catch (Exception e) {
                    logDebug("getDeviceID  fail : " + e.getMessage());
                }
            }

            if (isBlankId(deviceId)) {
                try {
                    // When storage is mounted, the file is created once and read on every later
                    // pass, so the stored id survives a cleared preferences file. When storage is
                    // not mounted, deviceId keeps its blank value.
                    if (Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {
                        File externalDir = Environment.getExternalStorageDirectory();
                        File file = new File(externalDir, "/device_id.txt");
                        if (!file.exists()) {
                            writeRandomUuid(file);
                        }
                        deviceId = readFileText(file);
                    }

                } catch (Exception e) {
                    // Any failure here, such as a write or read error, falls back to a random
                    // UUID. That UUID is kept only in preferences and in memory.
                    deviceId = UUID.randomUUID().toString();
                }
                logDebug("getDeviceID  uuid : " + deviceId);
                // Written regardless of which branch above set the value.
                prefs.edit().putString(deviceIdKey, deviceId).commit();
            }

        }
        return deviceId;
    }

    /**
     * Returns at once and does the lookup on a new unnamed thread. Call it early so getDeviceID
     * can use the stored advertising ID.
     */
    public void init(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    AdvertisingIdProvider.AdvertisingInfo adInfo = AdvertisingIdProvider.getAdvertisingInfo(context);
                    SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    try {
                        // If adInfo is null or getAdvertisingId throws, the inner catch stores "0"
                        // instead. The outer catch covers a failure in getAdvertisingInfo itself,
                        // where nothing is stored.
                        editor.putString(advertisingIdKey,
                                adInfo.getAdvertisingId());
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        editor.putString(advertisingIdKey, "0");
                        editor.commit();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    public boolean isEmulator(Context context) {
        // Delegates to the EmulatorDetector singleton and routes its log messages through
        // logDebug, so they appear only while debugLogging is true.
        return EmulatorDetector.getInstance().detect(context, new LogCallback() {
            @Override
            public void log(String msg) {
                logDebug(msg);
            }
        });
    }

}
