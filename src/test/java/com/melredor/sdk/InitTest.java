/*
 * Starts the example game under Robolectric and checks what MLSDK.init hands back: the server's
 * public key and cached settings, and success with a one-digit channel. When the server refuses
 * init, a warning dialog appears whose OK button retries.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesTheGameWithTheServersKey() throws Exception {
        // Flag 512 is set on the server before the game starts; the test then expects
        // showFloatView to be cached as true.
        server.setFlag(512);
        startGame();

        // The init extension is a JSON string whose data object carries the key that getPublicKey
        // must return.
        JSONObject data = new JSONObject(initResult.getExtension()).getJSONObject("data");
        assertEquals(data.getString("publicKey"), MLSDK.getInstance().getPublicKey());
        assertEquals("true", MLSDK.getInstance().getCache("showFloatView"));
        assertTrue(results.contains("1 init success"));
    }

    @Test
    public void aSingleDigitChannelInits() throws Exception {
        setParam("ML_Channel", "7");
        startGame();
        assertNotNull(initResult);
    }

    @Test
    public void refusedInitShowsTheWarningWithRetryAndExit() {
        server.setInitRefused(true);
        MLSDK.getInstance().setSDKListener(this);
        // The Activity is built directly instead of through startGame, since startGame would wait
        // for an init result that a refused init never delivers.
        game = org.robolectric.Robolectric.buildActivity(com.melredor.example.GameActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, view(dialog, "btn_ok").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "btn_cancel").getVisibility());
        assertNull(initResult);

        // Retry once the server answers again.
        server.setInitRefused(false);
        // Pressing btn_ok retries init; on success initResult is set and the dialog is dismissed.
        view(dialog, "btn_ok").performClick();
        waitFor(() -> initResult != null);
        assertNotNull(initResult);
        assertTrue(!dialog.isShowing());
    }
}
