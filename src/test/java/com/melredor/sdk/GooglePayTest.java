package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.melredor.MelreDorPay;
import com.melredor.MelreDorUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class GooglePayTest extends PayTestBase {

    @Test
    public void pricesReachTheGameAndAnUnpaidFlowVerifiesNothing() throws Exception {
        loginWithGoogle();
        JSONObject prices = null;
        // If several GetProductId messages arrive, the last one wins; if none arrives, prices
        // stays null and the next line fails with a NullPointerException.
        for (String data : customData) {
            JSONObject json = new JSONObject(data);
            if ("GetProductId".equals(json.optString("eventName"))) {
                prices = json;
            }
        }
        // Each product entry is itself a JSON string, so it is parsed a second time to find its
        // amount.
        assertTrue(new JSONObject(prices.getString("gem_300")).has("amount"));

        // No purchase is staged for the flow, so checkout starts (INITIATED_CHECKOUT) but nothing
        // reaches verification and neither code 10 nor code 11 is reported.
        MelreDorPay.getInstance().channelPay(payParams("cp-1", "{\"productId\":\"gem_60\"}"));
        idle();

        assertTrue(AppsFlyerLib.getLoggedEvents().stream().anyMatch(e -> AFInAppEventType.INITIATED_CHECKOUT.equals(e.first)));
        assertTrue(server.purchases().isEmpty());
        assertTrue(results.stream().noneMatch(r -> r.startsWith("10 ") || r.startsWith("11 ")));
    }

    @Test
    public void aPaidFlowIsVerifiedConsumedAndReported() throws Exception {
        loginWithGoogle();
        server.setProductPrice("gem_60", 99, "USD");
        BillingClient.setTestFlowPurchase(purchase("GPA.0001", "gem_60", "tok-1", null));

        MelreDorPay.getInstance().channelPay(payParams("cp-2", "{\"productId\":\"gem_60\"}"));
        waitFor(() -> results.contains("10 suc"));

        assertTrue(results.contains("10 suc"));
        Map<String, String> verified = server.purchases().get(0);
        assertEquals("cp-2", verified.get("orderId"));
        assertEquals("gem_60", verified.get("productId"));
        // Consumption follows verification asynchronously, so the test waits until the token is no
        // longer owned.
        waitFor(() -> !BillingClient.isTestPurchaseOwned("tok-1"));
        assertFalse(BillingClient.isTestPurchaseOwned("tok-1"));
        Map<String, Object> revenue = null;
        for (Pair<String, Map<String, Object>> event : AppsFlyerLib.getLoggedEvents()) {
            if ("af_purchase".equals(event.first)) {
                revenue = event.second;
            }
        }
        // The price 99 set on the server comes back as 0.99 revenue, so the server's price is in
        // hundredths of the currency unit.
        assertEquals(0.99, (Double) revenue.get("af_revenue"), 0.0001);
        assertEquals("USD", revenue.get("af_currency"));

        // A one-time product whose id is part of the subscription's (vip_month) is bought as one.
        server.setProductPrice("vip", 99, "USD");
        // vip is a substring of vip_month, yet it must be consumed as a one-time product and not
        // stored in the hw_productid preferences.
        BillingClient.setTestFlowPurchase(purchase("GPA.0007", "vip", "tok-7", null));
        MelreDorPay.getInstance().channelPay(payParams("cp-9", "{\"productId\":\"vip\"}"));
        waitFor(() -> !BillingClient.isTestPurchaseOwned("tok-7"));
        assertFalse(BillingClient.isTestPurchaseOwned("tok-7"));
        assertFalse(game.getSharedPreferences("hw_productid", 0).contains("vip"));
    }

    @Test
    public void aSubscriptionIsBoughtWithItsOfferAndAcknowledged() throws Exception {
        loginWithGoogle();
        server.setProductPrice("vip_month", 499, "USD");
        BillingClient.setTestFlowPurchase(purchase("GPA.0005", "vip_month", "tok-5", null));

        MelreDorPay.getInstance().channelPay(payParams("cp-7", "{\"productId\":\"vip_month\"}"));
        // A subscription is acknowledged rather than consumed, so the test waits on
        // acknowledgement, and verification uses the cp-7 game order.
        waitFor(() -> BillingClient.isTestPurchaseAcknowledged("tok-5"));

        assertTrue(BillingClient.isTestPurchaseAcknowledged("tok-5"));
        assertEquals("cp-7", server.purchases().get(0).get("orderId"));
        assertTrue(results.contains("10 suc"));
    }

    @Test
    public void anUnacknowledgedSubscriptionIsRestoredOnResumeOnce() throws Exception {
        loginWithGoogle();
        server.setProductPrice("vip_month", 499, "USD");
        BillingClient.addTestPurchase("subs", purchase("GPA.0002", "vip_month", "tok-2", "cp-3"));

        // Resuming the game Activity is what triggers the check for unacknowledged purchases in
        // this test.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        waitFor(() -> BillingClient.isTestPurchaseAcknowledged("tok-2"));

        assertTrue(BillingClient.isTestPurchaseAcknowledged("tok-2"));
        assertEquals("cp-3", server.purchases().get(0).get("orderId"));
        assertTrue(results.contains("10 suc"));

        // The acknowledged subscription is re-checked on the next resume; the refused repeat stays silent.
        int reported = results.size();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // With 50 rounds, waitFor gives roughly one second for any further callback, and false
        // means none came.
        assertFalse(waitFor(50, () -> results.size() > reported));
    }

    @Test
    public void aPurchaseWithoutOrderIsSentAsAGiftAfterEnterGame() throws Exception {
        loginWithGoogle();
        // A null orderId marks a purchase without an order; it is consumed and sent as a gift only
        // after enterGame supplies the role.
        BillingClient.addTestPurchase("inapp", purchase(null, "gem_300", "tok-3", null));

        MelreDorUser.getInstance().submitExtraData(event("enterGame", "roleId", "r1", "serverId", "s1"));
        waitFor(() -> !BillingClient.isTestPurchaseOwned("tok-3"));

        assertFalse(BillingClient.isTestPurchaseOwned("tok-3"));
        Map<String, String> gift = server.gifts().get(0);
        assertEquals("r1", gift.get("roleId"));
        // The gift carries the logged-in user's ID taken from MLSDK's token.
        assertEquals(MLSDK.getInstance().getUToken().getUserID(), gift.get("userId"));
        assertEquals("gem_300", gift.get("productId"));
    }

    @Test
    public void payWithoutLoginABadExtensionOrAnUnverifiedPurchaseIsRefused() throws Exception {
        startGame();
        // A game that has just started has no login token (MLSDK outlives a test in this JVM).
        java.lang.reflect.Field uToken = MLSDK.class.getDeclaredField("uToken");
        uToken.setAccessible(true);
        uToken.set(MLSDK.getInstance(), null);
        MelreDorPay.getInstance().channelPay(payParams("cp-4", "{\"productId\":\"gem_60\"}"));
        // Without a login token, channelPay stops at this toast.
        assertEquals("Login timeout, please login again", ShadowToast.getTextOfLatestToast());

        loginWithGoogle();
        // An extension that is not JSON is refused with exactly one code 11 result.
        MelreDorPay.getInstance().channelPay(payParams("cp-5", "gem_60"));
        idle();
        assertEquals(1, results.stream().filter(r -> r.startsWith("11 ")).count());

        // The server knows no price for gem_99: the purchase is refused, reported and kept unconsumed.
        BillingClient.setTestFlowPurchase(purchase("GPA.0006", "gem_99", "tok-6", null));
        MelreDorPay.getInstance().channelPay(payParams("cp-8", "{\"productId\":\"gem_99\"}"));
        waitFor(() -> results.contains("11 fail"));
        assertTrue(results.contains("11 fail"));
        // Nothing is recorded as verified and the token stays owned, so a refused purchase is
        // neither credited nor consumed.
        assertTrue(server.purchases().isEmpty());
        assertTrue(BillingClient.isTestPurchaseOwned("tok-6"));
    }
}
