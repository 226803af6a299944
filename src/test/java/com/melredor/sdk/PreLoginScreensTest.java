/*
 * Walks through the screens the SDK can show before login: the agreement screen with its terms
 * page, and the notice shown after init, which holds back login until it is closed. Server flags
 * 1024 and 256 are set before startGame to bring up each screen.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melredor.MelreDorUser;
import com.solnomex.account.HwNoticeActivity;
import com.solnomex.account.LoginActivity;
import com.solnomex.account.ServiceActivity;
import com.solnomex.account.ServiceFirstActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PreLoginScreensTest extends SdkTestBase {

    @Test
    public void agreementComesBeforeTheFirstLoginScreen() {
        server.setFlag(1024);
        startGame();
        allowClick();
        MelreDorUser.getInstance().login();
        ServiceFirstActivity first = nextScreen(ServiceFirstActivity.class);

        // The terms link shows the server's agreement page; Exit goes back to the agreement screen.
        tap(first, "hw_service_first_fw_txt");
        ServiceActivity terms = nextScreen(ServiceActivity.class);
        WebView page = view(terms, "t_service_content2");
        assertEquals("https://localhost:18443/v3/uc/agreement?channelId=10033&bar=0",
                shadowOf(page).getLastLoadedUrl());
        tap(terms, "hw_ml_notice_exit");
        // Exit starts a new ServiceFirstActivity, so the test takes it from the started Activities
        // instead of reusing the earlier one.
        first = nextScreen(ServiceFirstActivity.class);

        tap(first, "hw_service_first_check_fw");
        tap(first, "hw_service_first_check_pra");
        // Both checkboxes are ticked before Agree, and the acceptance is stored as the service
        // flag in AccountMsg.
        tap(first, "btn_service_first_agree");
        nextScreen(LoginActivity.class);
        assertTrue(accountPrefs().getBoolean("service", false));
    }

    @Test
    public void noticeShowsAfterInitAndALoginWaitsUntilItCloses() {
        server.setFlag(256);
        startGame();
        HwNoticeActivity notice = nextScreen(HwNoticeActivity.class);
        TextView title = view(notice, "hw_list_title");
        TextView content = view(notice, "hw_notice_content");
        assertEquals("Welcome", title.getText().toString());
        ListView titles = view(notice, "hw_list_title_zb");
        assertEquals(2, titles.getAdapter().getCount());
        // The list holds two notices; clicking the second one switches both the title and the
        // content to it.
        shadowOf(titles).performItemClick(1);
        assertEquals("Maintenance", title.getText().toString());
        assertTrue(content.getText().toString().startsWith("Servers are serviced every Tuesday"));

        allowClick();
        MelreDorUser.getInstance().login();
        idle();
        // While the notice is open, a login request starts no Activity; the login screen appears
        // only after the notice is closed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tap(notice, "hw_notice_close");
        nextScreen(LoginActivity.class);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void anEmptyNoticeListOpensABlankNotice() {
        server.setFlag(256);
        server.setReply("/GetGameNotice/10033", "{\"result\":200,\"data\":[]}");
        startGame();
        HwNoticeActivity notice = nextScreen(HwNoticeActivity.class);
        // An empty notice list still opens HwNoticeActivity, with an empty title.
        assertEquals("", ((TextView) view(notice, "hw_list_title")).getText().toString());
    }
}
