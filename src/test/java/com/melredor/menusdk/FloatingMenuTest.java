/*
 * Robolectric tests of the floating ball and its menu after a guest login whose init sets bit 512.
 * The ball goes on the window and a tap opens MultipleMenuDialog while the ball is hidden. The
 * menu's entries open the website in the browser or the customer-service page with the stored
 * role, and the hwkf event opens that page as a dialog. ball and tapBall fetch and tap the ball
 * through FloatingView.
 */
package com.melredor.menusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SdkTestBase;
import com.melredor.sdk.ball.FloatingMagnetView;
import com.melredor.sdk.ball.FloatingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The floating menu that a guest login on channel 10033 (ends in 33) brings up when init sets bit 512. */
public class FloatingMenuTest extends SdkTestBase {

    /**
     * Looks the ball up again on each call, so a test sees its current state after the menu or a
     * page has changed it.
     */
    private FloatingMagnetView ball() {
        return FloatingView.get(game).getView();
    }

    /** A finger down and up on the ball without moving. */
    private MultipleMenuDialog tapBall() {
        FloatingMagnetView ball = ball();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart and with no move, is taken as a tap, which
        // the tests expect to open the menu.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs pending main-thread work so that the dialog the tap opens is already showing.
        idle();
        // The menu is the latest dialog shown; the cast fails the test if the tap opened any other
        // dialog.
        return (MultipleMenuDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void authWithBit512PutsTheBallOnTheWindowAndATapOpensTheMenu() {
        // Bit 512 in the init reply is what puts the ball up, and the guest login has to succeed
        // for it to appear.
        assertTrue(guestLogin(512).isSuc());
        FloatingMagnetView ball = ball();
        assertTrue(ball.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.getVisibility());

        MultipleMenuDialog menu = tapBall();
        assertTrue(menu.isShowing());
        // While the menu is open the ball is GONE, so the two never show at the same time.
        assertEquals(View.GONE, ball.getVisibility());

        // The game's Activity goes away: the ball leaves the window.
        MLSDK.getInstance().onDestroy();
        // Pending main-thread work runs before the ball is checked for leaving the window.
        idle();
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void theMenuScreenOfAGameWithACafeIdIsKorean() throws Exception {
        // Any Cafe_CafeId value makes the menu screen take its Korean form, which the test reads
        // from the isKorea field after setup.
        setParam("Cafe_CafeId", "1001");
        assertTrue(Robolectric.buildActivity(MultipleMenuActivity.class).setup().get().isKorea);
    }

    @Test
    public void websiteEntryOpensTheChannelsPageInTheBrowser() {
        guestLogin(512);
        tap(tapBall(), "ll_website");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The website address is the server base plus Info/web_ and the channel id 10033; the ball
        // is visible again once the browser is started.
        assertEquals("https://localhost:18443/Info/web_10033", browser.getDataString());
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void customerServiceLoadsTheKfPageWithTheStoredRoleAndClosingShowsTheBall() {
        guestLogin(512);
        // enterGame stores the server and role, which the customer-service URL later carries as
        // query parameters.
        MLSDK.getInstance().submitExtraData(event("enterGame", "serverId", "7", "serverName", "Seven",
                "roleId", "r42", "roleName", "Hero", "roleLevel", "3"));
        tap(tapBall(), "ll_kefu");
        KFActivity kf = nextScreen(KFActivity.class);
        String url = shadowOf((WebView) view(kf, "hw_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://localhost:18443/template/fb2/fb.html?"));
        // Besides the role and server, the URL has to carry the access token the SDK currently
        // holds.
        assertTrue(url, url.contains("roleId=r42") && url.contains("serverId=7") && url.contains("roleName=Hero")
                && url.contains("accessToken=" + MLSDK.getInstance().getAccessToken()));
        // Opening the page hides the ball, and closing it with hw_close_kf finishes the page and
        // shows the ball again.
        assertEquals(View.GONE, ball().getVisibility());

        tap(kf, "hw_close_kf");
        assertTrue(kf.isFinishing());
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void hwkfOpensTheKfDialog() {
        guestLogin(512);
        // The hwkf event opens the same customer-service page as a KFDiaLog dialog rather than as
        // the KFActivity screen.
        MLSDK.getInstance().submitExtraData(event("hwkf"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof KFDiaLog);
        assertTrue(dialog.isShowing());
        String url = shadowOf((WebView) view(dialog, "hw_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://localhost:18443/template/fb2/fb.html?")
                && url.contains("accessToken=" + MLSDK.getInstance().getAccessToken()));

        // The same close button id dismisses the dialog form of the page.
        tap(dialog, "hw_close_kf");
        assertFalse(dialog.isShowing());
    }
}
