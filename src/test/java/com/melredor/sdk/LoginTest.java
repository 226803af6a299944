package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.melredor.MelreDorUser;
import com.melredor.sdk.verify.MelreDorToken;
import com.ml.utils.CusLoadingDialog;
import com.ml.utils.ResourceHelper;
import com.solnomex.account.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends SdkTestBase {

    static void click(Activity activity, String id) {
        activity.findViewById(ResourceHelper.getIdentifier(activity, "R.id." + id)).performClick();
    }

    static String savedRefreshToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AccountMsg", Context.MODE_PRIVATE)
                .getString("refreshToken", "");
    }

    /** From the login screen: the guest button, then OK in its confirmation. */
    private void loginAsGuest() {
        allowClick();
        MelreDorUser.getInstance().login();
        LoginActivity login = nextScreen(LoginActivity.class);
        allowClick();
        click(login, "hw_btn_guest");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceHelper.getIdentifier(login, "R.id.btn_ok")).performClick();
        waitFor(() -> !auths.isEmpty());
    }

    @Test
    public void guestLoginReachesTheGameWithTheServersUser() {
        startGame();
        loginAsGuest();

        assertTrue(results.contains("4 login success"));
        MelreDorToken token = auths.get(0);
        assertTrue(token.isSuc());
        // loginResponse saved the refresh token and reported the device token for the server's user.
        waitFor(() -> server.deviceToken(token.getUserID()) != null);
        assertNotNull(server.deviceToken(token.getUserID()));
        assertTrue(savedRefreshToken().length() > 5);
    }

    @Test
    public void secondLoginGoesThroughAutoLoginAndLogoutBringsTheScreenBack() {
        startGame();
        loginAsGuest();
        String userId = auths.get(0).getUserID();

        allowClick();
        MelreDorUser.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CusLoadingDialog && loading.isShowing());
        // The saved token is sent 3 s after the loading dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> auths.size() == 2);
        assertTrue(auths.get(1).isSuc());
        assertEquals(userId, auths.get(1).getUserID());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        MelreDorUser.getInstance().logout();
        assertEquals(1, logouts);
        assertEquals("", savedRefreshToken());
        allowClick();
        MelreDorUser.getInstance().login();
        nextScreen(LoginActivity.class);
    }

    @Test
    public void refusedVerifyChannelShowsTheServersMessageAndAFailedToken() {
        server.setTokenLifetime(-1);
        startGame();
        loginAsGuest();

        assertFalse(auths.get(0).isSuc());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("login expired, please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheLoginScreenReportsCode5() {
        startGame();
        allowClick();
        MelreDorUser.getInstance().login();
        LoginActivity login = nextScreen(LoginActivity.class);

        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(results.contains("5 login fail cancel"));
        assertTrue(login.isFinishing());
        assertTrue(auths.isEmpty());
    }
}
