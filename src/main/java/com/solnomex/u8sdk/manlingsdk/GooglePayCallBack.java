/*
 * Receives Google Play Billing callbacks for the pay SDK and passes their results to
 * SolnomexGooglePaySDK and MLSDK. Once the billing connection is set up, it asks for product
 * details, queries owned purchases, and two seconds later asks for subscription details. Purchases
 * in the PURCHASED state go to dealPayCallBack, while pending or unknown states only raise a tip.
 * Prices from both the older SkuDetails responses and the newer ProductDetails responses are
 * merged into one shared JSON object, which is sent to MLSDK.onCustomData as a GetProductId event.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.MLSDK;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与第三方支付相关的回调接口实现类
 */
public class GooglePayCallBack implements PurchasesUpdatedListener, BillingClientStateListener,
        ProductDetailsResponseListener, SkuDetailsResponseListener, ConsumeResponseListener,
        AcknowledgePurchaseResponseListener {

    private BillingClient billingClient;

    private int count;

    /**
     * Shared price table keyed by product id, plus the eventName entry. It lives as long as this
     * object, so entries from earlier detail responses stay in it and are sent again with later
     * ones, and a repeated id overwrites its earlier price.
     */
    private JSONObject json;

    /**
     * The price table starts empty here and is never replaced afterwards, only added to.
     */
    public GooglePayCallBack() {
        json = new JSONObject();
        LogUtil.d("GooglePayCallBack");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // count is reset to zero on each setup result, whatever the response code.
        count = 0;
        LogUtil.d("onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Setup runs again after each reconnect started from onPurchasesUpdated, so the queries
        // below repeat after every successful reconnect.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.d("商品：" + (SolnomexGooglePaySDK.getInstance().getGoogleSkuList() != null ? SolnomexGooglePaySDK.getInstance().getGoogleSkuList().toString() : null));
            LogUtil.d("订阅：" + (SolnomexGooglePaySDK.getInstance().getGoogleSubSkuList() != null ? SolnomexGooglePaySDK.getInstance().getGoogleSubSkuList().toString() : null));
            // The 0 goes with the product list and the 1 below with the subscription list,
            // matching the two lists logged above.
            SolnomexGooglePaySDK.getInstance().querySkuDetails(SolnomexGooglePaySDK.getInstance().getGoogleSkuList(), 0);
            SolnomexGooglePaySDK.getInstance().queryPurchases();
            // The no-argument Handler binds to the looper of the thread running this callback, and
            // the subscription query runs there two seconds after the product and purchase queries
            // are issued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SolnomexGooglePaySDK.getInstance().querySkuDetails(SolnomexGooglePaySDK.getInstance().getGoogleSubSkuList(), 1);
                }
            }, 2000);
        }

    }

    @Override
    public void onBillingServiceDisconnected() {

        // This class starts a new connection only from onPurchasesUpdated, when it reports
        // SERVICE_DISCONNECTED.
        LogUtil.d("onBillingServiceDisconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null result is logged and dropped before any of its fields are read.
        if (billingResult == null) {
            LogUtil.d("onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LogUtil.d("onPurchasesUpdated: $responseCode:" + debugMessage + "   responseCode:" + responseCode);

        // OK and ITEM_ALREADY_OWNED walk the purchases the same way, and ITEM_ALREADY_OWNED first
        // shows an "already owns" tip. USER_CANCELED is only logged, and any other code is
        // ignored.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    for (final Purchase purchase : purchases) {
                        // Only PURCHASED reaches dealPayCallBack with true; PENDING,
                        // UNSPECIFIED_STATE and any other state show a tip naming the state and go
                        // no further.
                        switch (purchase.getPurchaseState()) {
                            case Purchase.PurchaseState.PENDING:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is PENDING");
                                LogUtil.d("googlepay PENDING");
                                break;
                            case Purchase.PurchaseState.PURCHASED:
                                LogUtil.d("googlepay success");
                                SolnomexGooglePaySDK.getInstance().dealPayCallBack(purchase, true);
                                break;
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is UNSPECIFIED_STATE");
                                break;
                            default:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is " + purchase.getPurchaseState());
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }

                } else {
                    LogUtil.i("onPurchasesUpdated: purchases is null");
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                LogUtil.e("onPurchasesUpdated: Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, " + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you " + "are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                SolnomexGooglePaySDK.getInstance().showTip("user already owns this item");
                LogUtil.i("onPurchasesUpdated: The user already owns this item");
                // The owned-item reply can arrive without a list, and then only the tip above is
                // shown.
                if (purchases != null) {
                    for (final Purchase purchase : purchases) {
                        switch (purchase.getPurchaseState()) {
                            case Purchase.PurchaseState.PENDING:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is PENDING");
                                LogUtil.d("googlepay PENDING");
                                break;
                            case Purchase.PurchaseState.PURCHASED:
                                LogUtil.d("googlepay success");
                                SolnomexGooglePaySDK.getInstance().dealPayCallBack(purchase, true);
                                break;
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is UNSPECIFIED_STATE");
                                break;
                            default:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is " + purchase.getPurchaseState());
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }

                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                LogUtil.i("SERVICE_DISCONNECTED: startConnection");
                // Passing this object back as the state listener means onBillingSetupFinished runs
                // again and reissues the detail and purchase queries once the new connection
                // reports OK.
                SolnomexGooglePaySDK.getInstance().getBillingClient().startConnection(this);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LogUtil.i("onPurchasesUpdated: User canceled the purchase");
                break;
            default:
                break;
        }

    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        if (billingResult == null) {
            LogUtil.e("onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                boolean is_sub = false;
                // One subscription in the list sets is_sub for the rest of the loop, which keeps
                // this whole response from being forwarded.
                for (final SkuDetails skuDetails : skuDetailsList) {
                    String type = skuDetails.getType();
                    if (type != null && type.equals("subs")) {
                        is_sub = true;
                    }
                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    String currency = skuDetails.getPriceCurrencyCode();
                    LogUtil.d("=====sku:" + sku + "=====price:" + price + "=====curreny:" + currency);

                    if (sku != "" && price != "" && currency != "") {
                        // Each product becomes a string-valued entry. For example, id gem_100
                        // priced "$0.99" in USD is stored as "gem_100" mapping to the text
                        // {"amount":"$0.99","curreny":"USD"}; the inner object is turned into
                        // text, so readers get a JSON string rather than a nested object.
                        JSONObject priceObject = new JSONObject();
                        try {
                            priceObject.put("amount", price);
                            priceObject.put("curreny", currency);
                            json.put(sku, priceObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // eventName is written after the products, so the payload carries the
                    // GetProductId marker even when the list adds nothing.
                    json.put("eventName", "GetProductId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response that contains a subscription is not forwarded, but its prices stay in
                // json and go out with the next forwarded response.
                if (!is_sub) {
                    MLSDK.getInstance().onCustomData(json.toString());
                }
                break;
            // Each failure code is only logged: the price table is left as it was and nothing is
            // forwarded.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
                LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LogUtil.i("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Consume and acknowledge results are only logged; no retry or pay callback follows from
        // here.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.d("onConsumeResponse:success");
        } else {
            LogUtil.d("onConsumeResponse:fail" + billingResult.getResponseCode());
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.d("onAcknowledgePurchaseResponse:success");
        } else {
            LogUtil.d("onAcknowledgePurchaseResponse:fail" + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult == null) {
            LogUtil.e("onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Product details follow the same rules as the SkuDetails path and write into the same
        // json, so both kinds of response feed one GetProductId payload.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            boolean is_sub = false;
            for (final ProductDetails productDetails : productDetailsList) {
                String type = productDetails.getProductType();
                JSONObject priceObject = new JSONObject();
                if (type != null && type.equals("subs")) {
                    is_sub = true;
                    String sku = productDetails.getProductId();
                    // Subscription prices are read from the first pricing phase of the first
                    // subscription offer.
                    String price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    String currency = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                    LogUtil.d("=====sku:" + sku + "=====price:" + price + "=====curreny:" + currency);
                    if (sku != "" && price != "" && currency != "") {
                        try {
                            priceObject.put("amount", price);
                            priceObject.put("curreny", currency);
                            json.put(sku, priceObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                String sku = productDetails.getProductId();
                // One-time products read their price from the one-time offer details instead.
                String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                String currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                LogUtil.d("=====sku:" + sku + "=====price:" + price + "=====curreny:" + currency);

                if (sku != "" && price != "" && currency != "") {
                    try {
                        priceObject.put("amount", price);
                        priceObject.put("curreny", currency);
                        json.put(sku, priceObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // a one-time product clears the subscription flag
                is_sub = false;
            }
            try {
                json.put("eventName", "GetProductId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Because each one-time product resets the flag, it reflects only the last entry. A
            // list ordered subscription then one-time product is forwarded, while one ordered
            // one-time product then subscription is not.
            if (!is_sub) {
                MLSDK.getInstance().onCustomData(json.toString());
            }

        } else {
            LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }

    }
}
