/*
 * Decides whether the app runs on an emulator by matching Build fields against known emulator
 * values and by checking a fixed list of file paths. Callers reach one shared instance through
 * getInstance. detect runs every check without stopping at the first hit. It passes each match to
 * the LogCallback through reason, then logs the verdict and returns it.
 */
package com.pribezo.screen;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells an emulator from a device by its Build properties and by files that only emulators have.
 */
public class EmulatorDetector {

    /**
     * Each path is checked with File.exists in detect, and any one that exists counts as a sign; a
     * path added here needs no other change.
     */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop",
            "/system/bin/microvirt-prop",
    };

    private static EmulatorDetector instance;

    private EmulatorDetector() {
    }

    /**
     * Creates the instance on the first call; the class keeps no other state, so every caller gets
     * the same detector.
     */
    public static EmulatorDetector getInstance() {
        if (instance == null) {
            instance = new EmulatorDetector();
        }
        return instance;
    }

    /**
     * Every reason found is passed to callback; any reason means an emulator.
     */
    public boolean detect(Context context, LogCallback callback) {
        // Starts false and is only ever set to true, because reason always returns true; a later
        // check that finds nothing cannot clear an earlier hit.
        boolean emulator = false;
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            emulator = reason(callback, "FINGERPRINT " + Build.FINGERPRINT);
        }
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")) {
            emulator = reason(callback, "MODEL " + Build.MODEL);
        }
        if (Build.MANUFACTURER.contains("Genymotion")) {
            emulator = reason(callback, "MANUFACTURER " + Build.MANUFACTURER);
        }
        // Both BRAND and DEVICE must start with generic; either one alone is not a sign.
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            emulator = reason(callback, "BRAND " + Build.BRAND + " DEVICE " + Build.DEVICE);
        }
        if (Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_") || Build.PRODUCT.equals("vbox86p")) {
            emulator = reason(callback, "PRODUCT " + Build.PRODUCT);
        }
        if (Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.HARDWARE.equals("vbox86")) {
            emulator = reason(callback, "HARDWARE " + Build.HARDWARE);
        }
        // Each existing path is logged on its own, so several hits give several log lines but the
        // same true result.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                emulator = reason(callback, "file " + path);
            }
        }
        // The verdict is logged even when no sign was found, so detect calls the callback on every
        // run.
        callback.log("EmulatorDetector isEmulator = " + emulator);
        return emulator;
    }

    /**
     * Logs one sign and returns true, so each check can assign its result straight to emulator.
     */
    private boolean reason(LogCallback callback, String msg) {
        callback.log("EmulatorDetector emulator sign: " + msg);
        return true;
    }
}
