/*
 * Covers sign-in on the account login screen. A registered account logs in and is offered from the
 * dropdown next time. A wrong password or an unreadable server reply shows a message and keeps the
 * screen open, and an unticked terms box stops the request. Accounts are registered straight on
 * the test server after the game has started.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.melredor.MelreDorUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountLoginTest extends AccountTestBase {

    @Test
    public void registeredAccountSignsInAndIsOfferedNextTime() throws Exception {
        BindLoginActivity screen = openAccountLogin();
        registerAccount("ann@example.com", "secret12");
        type(screen, "hw_bind_username", "ann@example.com");
        type(screen, "hw_bind_password", "secret12");
        // Ticks the terms box; without it sign-in is blocked, as the last test shows.
        tap(screen, "hw_login_check");
        tap(screen, "hw_bind_sigin");
        waitFor(() -> !auths.isEmpty());
        assertTrue(auths.get(0).isSuc());
        assertTrue(results.contains("4 login success"));
        assertTrue(screen.isFinishing());

        // Next time the saved account is in the dropdown, and a tap on it fills both fields.
        MelreDorUser.getInstance().logout();
        BindLoginActivity again = loginAgain();
        // Both fields are emptied so the values checked below can only come from the dropdown row.
        type(again, "hw_bind_username", "");
        type(again, "hw_bind_password", "");
        tap(again, "hw_bind_zdk");
        LinearLayout list = view(again, "hw_yy_account_layout");
        // One saved account gives exactly one row.
        assertEquals(1, list.getChildCount());
        tap(list.getChildAt(0));
        assertEquals("ann@example.com", text(again, "hw_bind_username"));
        assertEquals("secret12", text(again, "hw_bind_password"));
    }

    @Test
    public void wrongPasswordOrAnUnreadableReplyIsRefusedWithAMessage() throws Exception {
        BindLoginActivity screen = openAccountLogin();
        registerAccount("bob@example.com", "secret12");
        type(screen, "hw_bind_username", "bob@example.com");
        type(screen, "hw_bind_password", "secret13");
        tap(screen, "hw_login_check");
        tap(screen, "hw_bind_sigin");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // A refused login sends no auth result to the game.
        assertTrue(auths.isEmpty());
        assertFalse(screen.isFinishing());

        // The server answers the login path with a body that is not JSON; the screen must show its
        // generic hw_yy_login_10 message instead.
        server.setReply("/v2/User/Login", "busy");
        tap(screen, "hw_bind_sigin");
        waitFor(() -> string("hw_yy_login_10").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(string("hw_yy_login_10"), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void untickedTermsBlockTheRequest() throws Exception {
        BindLoginActivity screen = openAccountLogin();
        registerAccount("cy@example.com", "secret12");
        type(screen, "hw_bind_username", "cy@example.com");
        type(screen, "hw_bind_password", "secret12");
        tap(screen, "hw_bind_sigin");
        // The terms message appears at once, with no wait.
        assertEquals(string("hw_yy_service_message"), ShadowToast.getTextOfLatestToast());
        // waitFor with a short limit returns false when the condition never holds, so no login
        // dialog opened and no result came.
        assertFalse(waitFor(50, () -> screen.loginDialog != null || !auths.isEmpty()));
    }
}
