package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.melredor.NetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

public class WebPayTest extends PayTestBase {

    /**
     * Starts a pay through the SDK's extended channel entry with the given game order id and
     * product extras, then takes the screen it opens, which the callers expect to be the web pay
     * page.
     */
    private NetActivity openPayPage(String orderId) {
        SolnoMexSDK.getInstance().toChannelPayExt(game, payParams(orderId, "{\"productId\":\"gem_60\"}"), null);
        return nextScreen(NetActivity.class);
    }

    @Test
    public void thePayPageOpensOnTheOrderUrlAndHandsTheKeptOrderToGooglePayOnce() throws Exception {
        loginWithGoogle();
        server.setProductPrice("gem_60", 99, "USD");
        // Queues the purchase the test billing client returns when its flow launches, so the
        // hand-off can complete with token tok-10.
        BillingClient.setTestFlowPurchase(purchase("GPA.0010", "gem_60", "tok-10", null));
        NetActivity page = openPayPage("cp-10");

        // The server's first recorded order carries the game's order id and the server's own id
        // under _orderId, which the page URL must end with.
        Map<String, String> order = server.orders().get(0);
        assertEquals("cp-10", order.get("cpOrderId"));
        ShadowWebView web = shadowOf((WebView) view(page, "net_webview"));
        assertEquals("https://localhost:18443/pay/page?orderId=" + order.get("_orderId"), web.getLastLoadedUrl());

        // Looks up the object the page exposes to JavaScript under JavaBind and calls its method
        // by reflection, the way page script would.
        Object bind = web.getJavascriptInterface("JavaBind");
        Method openGooglePay = bind.getClass().getMethod("openGooglePay", String.class);
        openGooglePay.invoke(bind, "{\"productId\":\"gem_60\"}");
        // The second call with the same product must not start another checkout; only one
        // initiated-checkout event is expected below.
        openGooglePay.invoke(bind, "{\"productId\":\"gem_60\"}");
        waitFor(() -> results.contains("10 suc"));

        // The server gets the purchase under the game's order id kept since the start, not the
        // billing id GPA.0010.
        assertEquals("cp-10", server.purchases().get(0).get("orderId"));
        long checkouts = AppsFlyerLib.getLoggedEvents().stream()
                .filter(e -> AFInAppEventType.INITIATED_CHECKOUT.equals(e.first)).count();
        assertEquals(1, checkouts);
        // The page closes only after a delay, so the clock runs a second before it is checked for
        // finishing.
        idleFor(1000);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWeixinLinkWithoutWeChatShowsTheInstallHint() {
        loginWithGoogle();
        NetActivity page = openPayPage("cp-11");
        WebView web = view(page, "net_webview");

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        idle();

        // With no handler for that scheme, a hint dialog with message text is shown and no other
        // activity is started.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertTrue(shadowOf(hint).getMessage().length() > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theRoleCheckStoresThePaymentAndTheDiscountEntryOpensThePayPage() {
        loginWithGoogle();
        // The server will answer the role check with this payment value; the cache is emptied
        // first so the wait below sees only the new value.
        server.setPayment("10086");
        MLSDK.getInstance().setCache("payment", "");
        MLSDK.getInstance().submitExtraData(event("enterGame", "roleId", "r7", "serverId", "s7"));
        waitFor(() -> "10086".equals(MLSDK.getInstance().getCache("payment")));
        assertEquals("10086", MLSDK.getInstance().getCache("payment"));

        // The discount entry places an order for the role given at enterGame and opens the pay
        // page on it.
        MLCheck.getInstance().dealPay();
        NetActivity page = nextScreen(NetActivity.class);
        Map<String, String> order = server.orders().get(0);
        assertEquals("r7", order.get("roleId"));
        assertEquals("https://localhost:18443/pay/page?orderId=" + order.get("_orderId"),
                shadowOf((WebView) view(page, "net_webview")).getLastLoadedUrl());
    }
}
