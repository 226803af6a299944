/*
 * Tests registration on the sign-up screen reached from the account login: email and phone sign-up
 * with codes read from the test server, refusal of a short password and of a wrong code, and the
 * forgotten-password reset. A successful flow passes through a login screen that finishes once the
 * auth result arrives. The saved account is then offered on the next login.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melredor.MelreDorUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AccountTestBase {

    /**
     * Opens the account login and taps its sign-up button.
     */
    private SignUpActivity openSignUp() {
        tap(openAccountLogin(), "btn_login_tosignup");
        return nextScreen(SignUpActivity.class);
    }

    @Test
    public void signUpByEmailWithTheMailedCodeLogsIn() throws Exception {
        SignUpActivity screen = openSignUp();
        tap(screen.emailTab);
        // The email tab is page 1 of the pager.
        assertEquals(1, screen.viewPager.getCurrentItem());
        screen.emailNumInput.setText("dan@example.com");
        tap(screen.emailGetVcodeButton);
        // The code request runs in the background, so the test waits until the server holds a code
        // for the address.
        waitFor(() -> server.lastCode("dan@example.com") != null);
        screen.emailVcodeInput.setText(server.lastCode("dan@example.com"));
        screen.emailPwdInput.setText("secret12");
        tap(screen.emailCheckButton);
        tap(screen.emailNextStepButton);

        // After sign-up a login screen opens and logs in by itself, finishing when the result
        // arrives; its helper then lists the new account name first.
        BindLoginActivity login = nextScreen(BindLoginActivity.class);
        waitFor(() -> !auths.isEmpty());
        assertTrue(auths.get(0).isSuc());
        assertTrue(login.isFinishing());
        assertEquals("dan@example.com", login.dbHelper.queryAllUserName()[0]);
    }

    @Test
    public void shortPasswordIsNotSentAndWrongCodeIsRefused() throws Exception {
        SignUpActivity screen = openSignUp();
        // The area code comes from the country picker and prefixes the number.
        tap(screen.xlkButton);
        // Row 4 is the "81 Japan" entry, whose code prefixes the phone number as 81-9012345678.
        pickCountry(screen, 4);
        assertEquals("81 Japan", text(screen, "hw_signup_area"));

        screen.phoneNumInput.setText("9012345678");
        tap(screen.phoneGetVcodeButton);
        waitFor(() -> server.lastCode("81-9012345678") != null);
        String code = server.lastCode("81-9012345678");
        screen.phoneVcodeInput.setText(code);
        // A 5-character password is refused before any request, with the password message in a
        // dialog.
        screen.phonePwdInput.setText("12345");
        tap(screen.phoneCheckButton);
        tap(screen.phoneNextStepButton);
        TextView message = view(ShadowDialog.getLatestDialog(), "message");
        assertEquals(string("hw_yy_login_pass_toast"), message.getText().toString());
        // The screen's dialog must still be this one after the short wait, showing the short
        // password started nothing further.
        android.app.Dialog loading = screen.dialog;
        assertFalse(waitFor(50, () -> screen.dialog != loading));

        screen.phonePwdInput.setText("secret12");
        // A code that differs from the sent one, whatever the server generated.
        screen.phoneVcodeInput.setText(code.equals("000000") ? "000001" : "000000");
        tap(screen.phoneNextStepButton);
        waitFor(() -> "wrong or expired verify code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong or expired verify code", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused code leaves no auth result.
        assertTrue(auths.isEmpty());
    }

    @Test
    public void phoneSignUpSavesTheAccountThatSignsInAgain() throws Exception {
        SignUpActivity screen = openSignUp();
        tap(screen.xlkButton);
        pickCountry(screen, 4);
        screen.phoneNumInput.setText("9012345678");
        tap(screen.phoneGetVcodeButton);
        waitFor(() -> server.lastCode("81-9012345678") != null);
        screen.phoneVcodeInput.setText(server.lastCode("81-9012345678"));
        screen.phonePwdInput.setText("secret12");
        tap(screen.phoneCheckButton);
        tap(screen.phoneNextStepButton);
        // Sign-up hands over to the login screen, which logs in on its own.
        nextScreen(BindLoginActivity.class);
        waitFor(() -> !auths.isEmpty());

        MelreDorUser.getInstance().logout();
        BindLoginActivity again = loginAgain();
        // The saved phone account is prefilled, and here sign-in succeeds without ticking the
        // terms box again.
        assertEquals("81-9012345678", text(again, "hw_bind_username"));
        tap(again, "hw_bind_sigin");
        waitFor(() -> auths.size() == 2);
        assertTrue(auths.get(1).isSuc());
        // The second login returns the same user as the sign-up.
        assertEquals(auths.get(0).getUserID(), auths.get(1).getUserID());
    }

    @Test
    public void resetPasswordLogsInAndTheNewPasswordWorks() throws Exception {
        BindLoginActivity login = openAccountLogin();
        registerAccount("eve@example.com", "secret12");
        // The forgot-password button opens the reset screen.
        tap(login, "btn_login_forgetpw");
        ForgetPassActivity screen = nextScreen(ForgetPassActivity.class);
        tap(screen.emailTab);
        screen.emailField.setText("eve@example.com");
        tap(screen.emailGetCodeButton);
        waitFor(() -> "verify code sent".equals(ShadowToast.getTextOfLatestToast()));
        screen.emailCodeField.setText(server.lastCode("eve@example.com"));
        screen.emailPasswordField.setText("newpass34");
        tap(screen.emailNextStepButton);
        // A successful reset opens the login screen, which then logs in.
        nextScreen(BindLoginActivity.class);
        waitFor(() -> !auths.isEmpty());
        assertTrue(auths.get(0).isSuc());

        // The next account login is offered the new password, and the server takes it.
        MelreDorUser.getInstance().logout();
        BindLoginActivity again = loginAgain();
        assertEquals("eve@example.com", text(again, "hw_bind_username"));
        // The next login is prefilled with the new password, and the server accepts it.
        assertEquals("newpass34", text(again, "hw_bind_password"));
        tap(again, "hw_login_check");
        tap(again, "hw_bind_sigin");
        waitFor(() -> auths.size() == 2);
        assertTrue(auths.get(1).isSuc());
    }
}
