package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.ml.utils.ResourceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesTheGameWithTheServersKey() throws Exception {
        server.setFlag(512);
        startGame();

        JSONObject data = new JSONObject(initResult.getExtension()).getJSONObject("data");
        assertEquals(data.getString("publicKey"), MLSDK.getInstance().getPublicKey());
        assertEquals("true", MLSDK.getInstance().getCache("showFloatView"));
        assertTrue(results.contains("1 init success"));
    }

    @Test
    public void refusedInitShowsTheWarningWithRetryAndExit() {
        server.setInitRefused(true);
        MLSDK.getInstance().setSDKListener(this);
        game = org.robolectric.Robolectric.buildActivity(com.melredor.example.GameActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        int ok = ResourceHelper.getIdentifier(game, "R.id.btn_ok");
        int cancel = ResourceHelper.getIdentifier(game, "R.id.btn_cancel");
        assertEquals(View.VISIBLE, dialog.findViewById(ok).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(cancel).getVisibility());
        assertNull(initResult);

        // Retry once the server answers again.
        server.setInitRefused(false);
        ((Button) dialog.findViewById(ok)).performClick();
        waitFor(() -> initResult != null);
        assertNotNull(initResult);
        assertTrue(!dialog.isShowing());
    }
}
