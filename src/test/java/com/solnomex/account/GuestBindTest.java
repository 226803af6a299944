/*
 * Follows a guest through binding. The bind prompt after a guest login leads to phone registration
 * with a verify code, after which the same user logs in by phone and password and is no longer a
 * guest. A second test turns on the real-name check to see the dialog order, then binds a social
 * account through onBindAccount and completes an email bind sign-up. Verify codes are read from
 * the test server by the target they were sent to.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestBindTest extends AccountTestBase {

    @Test
    public void guestBindsAPhoneThroughThePromptAndLogsInWithIt() throws Exception {
        // guestLogin(0) returns the auth result, whose guest flag is 1; the bind prompt is then
        // the latest dialog.
        assertEquals(1, guestLogin(0).getGuestFlag());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt, "btn_ok");
        assertFalse(prompt.isShowing());
        HwRegistActivity screen = nextScreen(HwRegistActivity.class);

        tap(screen.xlkButton);
        // Row 4 of the country picker gives area code 81, so the server keys the code under
        // 81-9012345678.
        pickCountry(screen, 4);
        screen.phoneEdit.setText("9012345678");
        tap(screen.vcodeButton);
        waitFor(() -> "verify code sent".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastCode("81-9012345678");
        screen.passwordEdit.setText("secret12");

        // A wrong code is refused with the server's message.
        screen.vcodeEdit.setText(code.equals("000000") ? "000001" : "000000");
        tap(screen.nextStepButton);
        waitFor(() -> "wrong or expired verify code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong or expired verify code", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The correct code finishes the screen.
        screen.vcodeEdit.setText(code);
        tap(screen.nextStepButton);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        // The guest's user now logs in by the phone number on the account screen.
        String guestId = auths.get(0).getUserID();
        MelreDorUser.getInstance().logout();
        BindLoginActivity login = loginAgain();
        type(login, "hw_bind_username", "81-9012345678");
        type(login, "hw_bind_password", "secret12");
        tap(login, "hw_login_check");
        tap(login, "hw_bind_sigin");
        waitFor(() -> auths.size() == 2);
        assertTrue(auths.get(1).isSuc());
        assertEquals(guestId, auths.get(1).getUserID());
        assertEquals(0, auths.get(1).getGuestFlag());
    }

    @Test
    public void bindAccountSetsTheFlagsAndOpensTheBindSignUp() throws Exception {
        // With the real-name check on, the warning comes first and the guest prompt over it.
        server.setRealNameCheck(true);
        guestLogin(0);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The last two shown dialogs are the warning and then the prompt over it, so the prompt is
        // closed first.
        Dialog warning = shown.get(shown.size() - 2);
        Dialog prompt = shown.get(shown.size() - 1);
        assertTrue(warning.isShowing() && prompt.isShowing());
        assertEquals(string("ml_realname_text"), ((TextView) view(warning, "message")).getText().toString());
        tap(prompt, "btn_cancel");
        assertFalse(prompt.isShowing());
        tap(warning, "btn_ok");
        assertFalse(warning.isShowing());

        Map<String, String> facebook = new HashMap<>();
        facebook.put("haiwai", "facebook");
        facebook.put("username", "fb-100");
        facebook.put("token", "fb-token");
        // A bind request naming facebook sets the bind flags, marks binded_v3 in the cache and
        // opens sign-up in BindUser mode.
        MLSDK.getInstance().onBindAccount(facebook);
        SignUpActivity screen = nextScreen(SignUpActivity.class);
        assertEquals("BindUser", screen.fromType);
        SharedPreferences flags = accountPrefs();
        assertTrue(flags.getBoolean("isBindFacebook", false));
        // With a default of true, this passes only if the flag was written as false.
        assertFalse(flags.getBoolean("isBindGoogle", true));
        assertEquals("true", MLSDK.getInstance().getCache("binded_v3"));

        tap(screen.emailTab);
        screen.emailNumInput.setText("fay@example.com");
        tap(screen.emailGetVcodeButton);
        waitFor(() -> "verify code sent".equals(ShadowToast.getTextOfLatestToast()));
        screen.emailVcodeInput.setText(server.lastCode("fay@example.com"));
        screen.emailPwdInput.setText("secret12");
        // Ticks the terms box before submitting.
        tap(screen.emailCheckButton);
        tap(screen.emailNextStepButton);
        waitFor(screen::isFinishing);
        assertEquals("bind success", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
