/*
 * Helpers for payment tests. loginWithGoogle passes MLSDK.onLoginResult the map a Google sign-in
 * reports and waits for the resulting auth. payParams builds fixed server and role fields around
 * an order ID and an extension. purchase builds a Play Purchase from its JSON.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertNotNull;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Starts the game and signs a Google user in, as SolnomexGoogleLoginSDK reports one, before paying. */
public abstract class PayTestBase extends SdkTestBase {

    protected void loginWithGoogle() {
        // The game is started only when no Activity exists yet, so a test that already started it
        // keeps the same one.
        if (game == null) {
            startGame();
        }
        Map<String, String> login = new HashMap<>();
        login.put("idToken", "id-token-of-player");
        login.put("username", "player-1");
        login.put("haiwai", "google");
        login.put("loginCode", "0");
        // The map goes straight to onLoginResult without any login screen, and the auth result
        // then arrives asynchronously.
        MLSDK.getInstance().onLoginResult(login);
        waitFor(() -> !auths.isEmpty());
        assertNotNull(MLSDK.getInstance().getUToken());
        assertNotNull(MLSDK.getInstance().getAccessToken());
    }

    protected static MLPayParams payParams(String orderId, String extension) {
        MLPayParams params = new MLPayParams();
        params.setOrderID(orderId);
        params.setServerId("s1");
        params.setServerName("Server 1");
        params.setRoleId("r1");
        params.setRoleName("Hero");
        // The extension, not the price, names the product: the tests pass {"productId":...} here
        // while the price stays 60 for every product.
        params.setRoleLevel(3);
        params.setPrice(60);
        params.setCurrency("USD");
        params.setExtension(extension);
        return params;
    }

    /** Purchase data as Play signs it; a null orderId is a purchase without an order (promo, pre-registration). */
    protected static Purchase purchase(String orderId, String productId, String token, String accountId) throws Exception {
        JSONObject json = new JSONObject()
                .put("packageName", "com.melredor.sdk")
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("quantity", 1)
                .put("acknowledged", false);
        if (orderId != null) {
            json.put("orderId", orderId);
        }
        if (accountId != null) {
            json.put("obfuscatedAccountId", accountId);
        }
        // The signature is built from the token, so each staged purchase gets its own.
        return new Purchase(json.toString(), "signature-of-" + token);
    }
}
