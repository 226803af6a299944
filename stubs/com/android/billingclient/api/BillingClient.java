// Stand-in for Google Play Billing Library (com.android.billingclient:billing): BillingClient.
// No Play Store is here, so the client answers unpaid: a billing flow ends as USER_CANCELED and the
// purchase queries are empty, unless a test's own call has put a purchase in (test hooks below).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingClient {

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClientImpl(listener);
        }
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * The Play library also defines FEATURE_NOT_SUPPORTED (-2) and SERVICE_TIMEOUT (-3). This stub
     * lists only these codes, so neither is ever returned.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // ---- The purchases the Play account owns. Only a test's call puts one in. ----

    /** Owned purchases by purchase token, with the product type each was bought as. */
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    static final List<String> acknowledged = new ArrayList<>();
    /** The purchase the next billing flow completes with; null means the user cancels it. */
    static Purchase nextFlowPurchase;

    /** Test hook: the Play account owns this purchase of the given product type ("inapp" or "subs"). */
    public static synchronized void addTestPurchase(String productType, Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), purchase);
        ownedTypes.put(purchase.getPurchaseToken(), productType);
    }

    /** Test hook: the next launchBillingFlow is paid with this purchase instead of being canceled. */
    public static synchronized void setTestFlowPurchase(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    /** Test hook: whether the owned purchase with this token has been acknowledged. */
    public static synchronized boolean isTestPurchaseAcknowledged(String purchaseToken) {
        return acknowledged.contains(purchaseToken);
    }

    /** Test hook: whether the purchase with this token is still owned (not consumed). */
    public static synchronized boolean isTestPurchaseOwned(String purchaseToken) {
        return owned.containsKey(purchaseToken);
    }

    /** Test hook: forgets every purchase and the pending flow purchase. */
    public static synchronized void clearTestPurchases() {
        owned.clear();
        ownedTypes.clear();
        acknowledged.clear();
        nextFlowPurchase = null;
    }
}
