// Stand-in for Google Play Billing Library: the client that BillingClient.Builder builds. It talks to
// no Play Store: it connects at once, describes every product it is asked about (price taken from the
// product id, see price()), and answers unpaid. Results reach the listeners on the main looper, as the
// real library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nothing here ever calls onBillingServiceDisconnected, as there is no service connection to drop,
 * so code that reconnects on that callback is never reached with this client.
 */
final class BillingClientImpl extends BillingClient {
    private static final String TAG = "BillingClient";

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    @Override
    public boolean isReady() {
        return state == CONNECTED;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        if (isReady()) {
            Log.d(TAG, "Service connection is valid. No need to re-initialize.");
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            return;
        }
        if (state == CONNECTING) {
            listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service."));
            return;
        }
        if (state == CLOSED) {
            listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance."));
            return;
        }
        state = CONNECTING;
        Log.d(TAG, "Starting in-app billing setup.");
        // Setup always ends in OK on the next main-looper turn, whereas the library can also
        // report BILLING_UNAVAILABLE or SERVICE_UNAVAILABLE when Play cannot be reached.
        mainHandler.post(() -> {
            if (state == CONNECTING) {
                state = CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    @Override
    public void endConnection() {
        state = CLOSED;
        Log.d(TAG, "Billing client closed.");
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return disconnected();
        }
        // Only these two feature types answer OK; every other feature the library defines gets
        // DEVELOPER_ERROR here, where the library reports whether the installed Play Store
        // supports it.
        switch (feature) {
            case "subscriptions":
            case "fff": // FeatureType.PRODUCT_DETAILS
                return result(BillingResponseCode.OK, "");
            default:
                Log.w(TAG, "Unsupported feature: " + feature);
                return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature");
        }
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return deliverPurchasesUpdated(disconnected(), null);
        }
        BillingFlowParams.ProductDetailsParams item = params.getProductDetailsParamsList().get(0);
        ProductDetails details = item.getProductDetails();
        if (SkuType.SUBS.equals(details.getProductType()) && !hasOffer(details, item.getOfferToken())) {
            return deliverPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Offer token is not valid for " + details.getProductId()), null);
        }
        Log.d(TAG, "Billing flow for " + details.getProductId() + ", account " + params.getObfuscatedAccountId());
        Purchase paid;
        synchronized (BillingClient.class) {
            for (Purchase owned : BillingClient.owned.values()) {
                if (owned.getProducts().contains(details.getProductId())) {
                    deliverPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                    return result(BillingResponseCode.OK, "");
                }
            }
            paid = nextFlowPurchase;
            nextFlowPurchase = null;
            if (paid != null) {
                paid = withAccount(paid, params.getObfuscatedAccountId());
                addTestPurchase(details.getProductType(), paid);
            }
        }
        if (paid != null) {
            deliverPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(paid));
        } else {
            deliverPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Play records the obfuscated account id the flow was given in the purchase data it signs. */
    private static Purchase withAccount(Purchase purchase, String accountId) {
        if (accountId == null) {
            return purchase;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("obfuscatedAccountId", accountId);
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            return purchase;
        }
    }

    private static boolean hasOffer(ProductDetails details, String offerToken) {
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            if (offer.getOfferToken().equals(offerToken)) {
                return true;
            }
        }
        return false;
    }

    private BillingResult deliverPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases));
        return billingResult;
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>()));
            return;
        }
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
                if (params.getProductType().equals(ownedTypes.get(entry.getKey()))) {
                    purchases.add(entry.getValue());
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>()));
            return;
        }
        final List<ProductDetails> list = new ArrayList<>();
        // Every requested id yields details, with a price made from the id, whereas Play leaves
        // out ids it has no product for.
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String[] price = price(product.getProductId());
            list.add(new ProductDetails(product.getProductId(), product.getProductType(), price[0], price[1]));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                String[] price = price(sku);
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", price[0]);
                json.put("price_currency_code", price[1]);
                list.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.ERROR, e.getMessage()), null));
            return;
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    @Override
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult billingResult;
        if (!isReady()) {
            billingResult = disconnected();
        } else {
            synchronized (BillingClient.class) {
                if (owned.remove(token) != null) {
                    ownedTypes.remove(token);
                    acknowledged.remove(token);
                    billingResult = result(BillingResponseCode.OK, "");
                } else {
                    billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
                }
            }
        }
        Log.d(TAG, "consume " + token + ": " + billingResult);
        mainHandler.post(() -> listener.onConsumeResponse(billingResult, token));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult billingResult;
        if (!isReady()) {
            billingResult = disconnected();
        } else {
            synchronized (BillingClient.class) {
                if (owned.containsKey(token)) {
                    if (!acknowledged.contains(token)) {
                        acknowledged.add(token);
                    }
                    billingResult = result(BillingResponseCode.OK, "");
                } else {
                    billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
                }
            }
        }
        Log.d(TAG, "acknowledge " + token + ": " + billingResult);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    /**
     * The price Play would show for a product: the last number in its id read in the currency's minor
     * units ("gem_499" costs 4.99), 0 for an id without digits, in the currency of the device's locale
     * (USD when the locale names no country). Returns {formatted price, currency code}.
     */
    private static String[] price(String productId) {
        Locale locale = Locale.getDefault();
        Currency currency;
        try {
            currency = Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            currency = Currency.getInstance("USD");
        }
        Matcher matcher = LAST_NUMBER.matcher(productId);
        BigDecimal amount = new BigDecimal(matcher.find() ? matcher.group(1) : "0")
                .movePointLeft(Math.max(0, currency.getDefaultFractionDigits()));
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        return new String[]{format.format(amount), currency.getCurrencyCode()};
    }
}
