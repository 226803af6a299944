/*
 * Robolectric tests that drive sign-in from the game's login screen through Google, Facebook and
 * WeChat. Each test starts the game and taps a provider button. It then feeds back the provider's
 * answer, either as the result of the screen the login screen started or, for WeChat, as the
 * intent that opens the entry activity. Finally it checks the tokens, results and logout count
 * recorded through SdkTestBase, the stored login type, and whether the screens closed.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.melredor.MelreDorUser;
import com.melredor.sdk.SdkTestBase;
import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SocialLoginTest extends SdkTestBase {

    /** Opens the login screen from the game and taps one of its sign-in buttons. */
    private LoginActivity signInWith(String id) {
        startGame();
        LoginActivity login = loginScreen();
        tap(login, id);
        return login;
    }

    /** Hands the sign-in screen's answer back to the request the login screen started. */
    private static void answer(LoginActivity login, int requestCode, int resultCode, Intent data) {
        // Takes the next activity the login screen started for a result and asserts its request
        // code, so a test fails if the button opened a different screen; receiveResult then hands
        // resultCode and data back as if that screen had finished.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(login).receiveResult(request.intent, resultCode, data);
    }

    @Test
    public void googleSignInReachesTheGameForThatAccountAndLogsOut() throws Exception {
        LoginActivity login = signInWith("hw_login_google");
        // The Google button must have started its screen with request code 9001, which answer()
        // asserts before delivering the account id, email and id token.
        answer(login, 9001, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "g-104")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "player@example.com")
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-id-token"));
        // Waits until at least one token is recorded, since auths.get(0) below would throw on an
        // empty list.
        waitFor(() -> !auths.isEmpty());

        MelreDorToken token = auths.get(0);
        assertTrue(token.isSuc());
        assertEquals("g-104", token.getSdkUserID());
        // A good sign-in must report success to the game, close the login screen and store the
        // provider name under sdk_login_type.
        assertTrue(results.contains("4 login success"));
        assertTrue(login.isFinishing());
        assertEquals("google", accountPrefs().getString("sdk_login_type", ""));

        // Logout goes through the shared user instance; the test waits for the Google SDK's log
        // line, then requires exactly one counted logout, so a repeated logout callback fails it.
        MelreDorUser.getInstance().logout();
        waitFor(() -> ShadowLog.getLogsForTag("MLSDK").stream()
                .anyMatch(l -> l.msg.equals("SolnomexGoogleLoginSDK.logout success")));
        assertEquals(1, logouts);
        assertTrue(ShadowLog.getLogsForTag("MLSDK").stream()
                .anyMatch(l -> l.msg.equals("SolnomexGoogleLoginSDK.logout success")));
    }

    @Test
    public void facebookSignInReachesTheGameForThatAccount() throws Exception {
        LoginActivity login = signInWith("hw_login_facebook");
        answer(login, LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-access-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-2207"));
        waitFor(() -> !auths.isEmpty());

        assertTrue(auths.get(0).isSuc());
        assertEquals("fb-2207", auths.get(0).getSdkUserID());
        assertTrue(login.isFinishing());
        assertEquals("facebook", accountPrefs().getString("sdk_login_type", ""));
    }

    @Test
    public void cancelledGoogleSignInLogsNobodyIn() throws Exception {
        LoginActivity login = signInWith("hw_login_google");
        // A canceled result must leave no token, no success report and the login screen still
        // open; nothing is expected to arrive, so there is no condition to wait for.
        answer(login, 9001, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12501));
        idle();

        assertTrue(auths.isEmpty());
        assertFalse(results.contains("4 login success"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatAuthCodeReachesTheHeldCallbackAndOtherCodesShowTips() throws Exception {
        startGame();
        List<JSONObject> got = new ArrayList<>();
        // The callback is set on the class, so the finally block clears it and it cannot reach
        // later tests even when an assertion fails.
        MelreDor.setLoginCallback(got::add);
        try {
            // ERR_OK must reach the callback once with the code and both type fields, broadcast
            // receiver_action_finish_login and close the entry activity.
            WXEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-31");
            assertEquals(1, got.size());
            assertEquals("wechat", got.get(0).getString("solnomex"));
            assertEquals("weixin", got.get(0).getString("loginType"));
            assertEquals("wx-code-31", got.get(0).getString("code"));
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> "receiver_action_finish_login".equals(i.getAction())));
            assertTrue(entry.isFinishing());

            // A denied answer adds nothing to got (its size stays 1), shows a toast naming the
            // error and still closes the entry activity.
            entry = weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
            assertEquals(1, got.size());
            assertEquals("wx ERR_AUTH_DENIED", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        } finally {
            MelreDor.setLoginCallback(null);
        }
    }

    /** Starts the entry activity the way WeChat returns to the app with a sign-in answer. */
    private static WXEntryActivity weChatAnswers(int errCode, String code) {
        Bundle extras = new Bundle();
        // The extras carry what WeChat sends back: the SENDAUTH command type, the error code and
        // the auth code, which the denied case passes as null.
        extras.putInt(BaseResp.EXTRA_COMMAND_TYPE, SendAuth.COMMAND_SENDAUTH);
        extras.putInt(BaseResp.EXTRA_ERR_CODE, errCode);
        extras.putString(SendAuth.Resp.EXTRA_CODE, code);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        // Only create() runs, so the entry activity must read the answer in onCreate.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        idle();
        return entry;
    }
}
