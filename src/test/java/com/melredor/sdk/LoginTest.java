/*
 * Covers guest login through the SDK's login screen, auto-login with the saved token, logout, the
 * handling of VerifyChannel and AutoLogin replies, and cancelling with Back. Outcomes are read
 * from the listener records kept by SdkTestBase (results, auths, logouts) and from the AccountMsg
 * preferences.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import com.melredor.MelreDorUser;
import com.melredor.sdk.verify.MelreDorToken;
import com.ml.utils.CusLoadingDialog;
import com.solnomex.account.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void guestLoginReachesTheGameWithTheServersUser() {
        MelreDorToken token = guestLogin(0);

        assertTrue(results.contains("4 login success"));
        assertTrue(token.isSuc());
        // loginResponse saved the refresh token and reported the device token for the server's user.
        waitFor(() -> server.deviceToken(token.getUserID()) != null);
        assertNotNull(server.deviceToken(token.getUserID()));
        assertTrue(accountPrefs().getString("refreshToken", "").length() > 5);
    }

    @Test
    public void secondLoginGoesThroughAutoLoginAndLogoutBringsTheScreenBack() {
        String userId = guestLogin(0).getUserID();

        // The guest login's taps set the fast-click time, so it is reset before the second login.
        allowClick();
        MelreDorUser.getInstance().login();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CusLoadingDialog && loading.isShowing());
        // The saved token is sent 3 s after the loading dialog shows.
        idleFor(3000);
        waitFor(() -> auths.size() == 2);
        assertTrue(auths.get(1).isSuc());
        assertEquals(userId, auths.get(1).getUserID());
        // No Activity was started, so auto-login succeeded without showing the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        MelreDorUser.getInstance().logout();
        assertEquals(1, logouts);
        // Logout empties the saved refresh token, and the next login then shows the login screen.
        assertEquals("", accountPrefs().getString("refreshToken", ""));
        loginScreen();
    }

    @Test
    public void anUnreadableAutoLoginReplyBringsTheLoginScreen() {
        guestLogin(0);
        // An AutoLogin reply that is not JSON sends the player to LoginActivity.
        server.setReply("/v2/User/AutoLogin", "busy");
        allowClick();
        MelreDorUser.getInstance().login();
        idle();
        idleFor(3000);
        nextScreen(LoginActivity.class);
    }

    @Test
    public void aPlainExtDataStillLogsIn() {
        // The extData here is a plain string rather than JSON, and login must still succeed.
        server.setReply("/v2/User/VerifyChannel", "{\"result\":200,\"data\":{\"userId\":\"10001\","
                + "\"chUserId\":\"10001\",\"userToken\":\"t\",\"accessToken\":\"a\",\"extData\":\"guild-7\"}}");
        assertTrue(guestLogin(0).isSuc());
    }

    @Test
    public void refusedVerifyChannelShowsTheServersMessageAndAFailedToken() {
        // With a lifetime of -1 the server refuses VerifyChannel, so the token handed to the game
        // is unsuccessful and the server's message appears as a toast.
        server.setTokenLifetime(-1);
        assertFalse(guestLogin(0).isSuc());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("login expired, please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheLoginScreenReportsCode5() {
        startGame();
        LoginActivity login = loginScreen();

        // Only the key-down event is sent; it alone must report code 5, finish the screen and
        // produce no auth result.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(results.contains("5 login fail cancel"));
        assertTrue(login.isFinishing());
        assertTrue(auths.isEmpty());
    }
}
