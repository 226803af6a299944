/*
 * Checks DeviceInfo and related helpers under Robolectric: how the device id is derived and then
 * kept, how the emulator and CPU architecture checks answer from build properties, and that the
 * IMEI call keeps the id it first made and caches it.
 */
package com.pribezo.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SdkTestBase;
import com.melredor.sdk.utils.PhoneIUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.UUID;

public class DeviceInfoTest extends SdkTestBase {

    @Test
    public void deviceIdFallsBackToAndroidIdAndTheStoredOneWins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        SharedPreferences prefs = app.getSharedPreferences("device.xml", 0);
        // No Play services here: init stores "0" for the advertising id, which counts as none.
        new DeviceInfo().init(app);
        // init writes the advertising id in the background, so the test waits for the key before
        // reading it.
        waitFor(() -> prefs.contains("advertising_id"));
        assertEquals("0", prefs.getString("advertising_id", null));

        String id = new DeviceInfo().getDeviceID(app);
        // With no usable advertising id, the device id is the name-based UUID of the ANDROID_ID's
        // UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3d4e5f6".getBytes("utf8")).toString(), id);

        // A new ANDROID_ID afterwards leaves the answer unchanged, because the id already stored
        // is the one returned.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffeeddccbbaa");
        assertEquals(id, new DeviceInfo().getDeviceID(app));
    }

    @Test
    public void emulatorAndArchitectureAnswerFromTheDeviceProperties() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo info = new DeviceInfo();
        // Robolectric's build: fingerprint "robolectric", abi "unknown", abilist64 set.
        assertFalse(info.isEmulator(app));
        assertFalse(info.checkIfCPUx86());
        assertEquals(DeviceInfo.CPU_ARCHITECTURE_TYPE_64, info.getArchType(app));

        // The goldfish hardware name alone is enough to make isEmulator true.
        ShadowBuild.setHardware("goldfish");
        assertTrue(info.isEmulator(app));
        // An x86_64 primary abi makes checkIfCPUx86 true.
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertTrue(info.checkIfCPUx86());
    }

    @Test
    public void imeiKeepsTheIdItFirstMade() {
        startGame();
        String id = MLSDK.getInstance().getImei(game);
        assertFalse(id == null || id.isEmpty());
        // A second call and the customDeviceId cache both give back the first id.
        assertEquals(id, MLSDK.getInstance().getImei(game));
        assertEquals(id, MLSDK.getInstance().getCache("customDeviceId"));

        // Without the phone-state permission the slot lookup answers empty instead of throwing.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("", PhoneIUtils.getImeiAndroidM(game, 0));
    }
}
