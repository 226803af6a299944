package com.melredor.sdk;

import android.app.Dialog;

import com.melredor.MelreDorUser;
import com.melredor.sdk.verify.MelreDorToken;
import com.ml.utils.ResourceHelper;
import com.solnomex.account.LoginActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** The game starts and the player logs in as a guest: login screen, Guest, confirm. */
public abstract class GuestTestBase extends SdkTestBase {

    protected MelreDorToken guestLogin(int initFlag) {
        server.setFlag(initFlag);
        startGame();
        MelreDorUser.getInstance().login();
        LoginActivity login = nextScreen(LoginActivity.class);
        tap(login.findViewById(ResourceHelper.getIdentifier(login, "R.id.hw_btn_guest")));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(ResourceHelper.getIdentifier(login, "R.id.btn_ok")));
        waitFor(() -> !auths.isEmpty());
        return auths.get(0);
    }

    /** The game's Activity goes away, as at the end of a game, so the next test starts clean. */
    @After
    public void closeGame() {
        if (game != null) {
            MLSDK.getInstance().onDestroy();
            waitFor(() -> true);
        }
    }

    /** A game event map: eventName first, then key, value pairs. */
    protected static MLUserExtraData event(String eventName, String... pairs) {
        MLUserExtraData data = new MLUserExtraData();
        data.getMapUserExtraData().put("eventName", eventName);
        for (int i = 0; i < pairs.length; i += 2) {
            data.getMapUserExtraData().put(pairs[i], pairs[i + 1]);
        }
        return data;
    }
}
