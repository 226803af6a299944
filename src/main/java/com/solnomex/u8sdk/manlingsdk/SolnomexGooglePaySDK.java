/*
 * Wraps Google Play Billing for a game SDK: init builds one BillingClient and uses
 * GooglePayCallBack as its purchase listener and connection handler, and buyProduct first rescans
 * owned in-app purchases before goGooglePay launches a new billing flow. Each completed purchase
 * goes through dealPayCallBack. That method posts the purchase JSON and signature to the game
 * server, using send2ServerVerify when Google gave an order id and sendGift2ServerVerify when it
 * did not. After a successful report, subscription products are acknowledged and other products
 * are consumed. All state lives on the singleton, and init must run before buyProduct, consume or
 * acknowledgePurchase, which use billingClient directly.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.appsflyer.AppsFlyerLib;
import com.google.common.collect.ImmutableList;
import com.solnomex.u8sdk.manlingsdk.util.HttpConnectionUtil;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.MLSDK;
import com.ml.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolnomexGooglePaySDK {

    private String TAG = "MANLINGLOG_V1.0";

    private SharedPreferences mPreferences;

    /**
     * Created on the first getInstance call and never replaced; code inside this class also
     * reaches the shared state through getInstance().
     */
    private static SolnomexGooglePaySDK instance;

    /**
     * One object serves every billing callback: it is passed to setListener, startConnection,
     * querySkuDetailsAsync, queryProductDetailsAsync, consumeAsync and acknowledgePurchase.
     */
    private GooglePayCallBack googlePayCallBack;


    /**
     * Set in init from the Context passed there; used both to build the client and as the host for
     * launchBillingFlow.
     */
    private Activity mActivity;

    private BillingClient billingClient;

    private String mPubKey = null;
    private List<String> skuList = null;
    private List<String> skuSubList = null;
    private Map<String, String> mBuyParamMap = null;

    private Map<String, SkuDetails> skuDetailsMap;
    /**
     * Both maps are recreated empty on every init call.
     */
    private Map<String, SkuDetails> skuSubsDetailsMap;

    /**
     * Name of the private preferences file where goGooglePay records product ids resolved as
     * subscriptions, with the value "subs".
     */
    private final String PRODUCTID_FILE = "hw_productid";

    /**
     * Sent as the "ver" field with every pay verification post.
     */
    private String version = "20211103";
    /**
     * Set by setIsCreateOrEnterGame; its roleId, userId and serverId go with gift verification,
     * which fails while this is null.
     */
    private Map<String, String> userDataMap;

    private String mBuySkuId;
    /**
     * Receives onPaySuccess after a verified purchase, and onFailure only for a failed purchase
     * found during buyProduct.
     */
    private OnLoginListener sdkListener;

    private SolnomexGooglePaySDK() {
    }

    public static SolnomexGooglePaySDK getInstance() {
        if (null == instance) {
            instance = new SolnomexGooglePaySDK();
        }

        return instance;
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * startConnection is asynchronous, so the client may still not be ready when init returns;
     * GooglePayCallBack learns when the connection completes.
     */
    public void init(Context context, String pubKey, List<String> skuList, List<String> skuSubList, OnLoginListener sdkListener) {
        mActivity = (Activity) context;
        mPreferences = mActivity.getSharedPreferences(PRODUCTID_FILE, Context.MODE_PRIVATE);
        mPubKey = pubKey;
        this.skuList = skuList;
        this.skuSubList = skuSubList;
        this.sdkListener = sdkListener;
        googlePayCallBack = new GooglePayCallBack();
        // The billing library requires enablePendingPurchases before build. Pending purchases then
        // show up as state 2 in the purchase scans below.
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(googlePayCallBack)
                .enablePendingPurchases()
                .build();

        if (!billingClient.isReady()) {
            LogUtil.d("BillingClient: Start connection...");
            billingClient.startConnection(googlePayCallBack);

        }

        skuDetailsMap = new HashMap<>();
        skuSubsDetailsMap = new HashMap<>();
    }

    /**
     * Returns the existing client. A new one is built only while the field is null, using the
     * activity and callback from init, and no connection is started here.
     */
    public BillingClient getBillingClient() {
        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(googlePayCallBack)
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }

    /**
     * Ends the connection only if it is ready. The field is not cleared, so getBillingClient keeps
     * returning the closed client until init builds a new one.
     */
    public void onDestory() {
        if (billingClient != null && billingClient.isReady()) {
            LogUtil.d("BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Waits for the server's response string and returns true when the JSON "result" is 200, or
     * when a body that is not JSON equals "TRUE". It returns false for any other result, for other
     * unparsable bodies, and when no order id can be found.
     */
    public boolean send2ServerVerify(Purchase purchase, String data, String signature) {
        HashMap<String, String> params = new HashMap<>();
        String method = "/v2/Pay/Callback/";

        // Endpoint is the SDK main URL, then "/v2/Pay/Callback/", then the current channel.
        String url = MLSDK.getInstance().getMainURL() + method + MLSDK.getInstance().getCurrChannel();

        String orderId = "";

        orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        if (TextUtils.isEmpty(orderId)) {
            if (mBuyParamMap == null) {
                return false;
            }
            orderId = mBuyParamMap.get("OrderId");
        }
        LogUtil.d("orderId:" + orderId);

        params.put("data", data);
        params.put("signature", signature);
        params.put("haiwai", "google");
        params.put("orderId", orderId);
        params.put("ver", version);

        String response = HttpConnectionUtil.postHttpData(url, params);
        LogUtil.d("send2ServerVerify:" + response);

        try {
            // A body that is not JSON throws here and is handled in the catch below.
            JSONObject jo = new JSONObject(response);
            int result = jo.optInt("result");

            if (result == 200) {

                JSONObject jsonData = jo.optJSONObject("data");
                // amount is in hundredths of the currency unit and is converted for the revenue
                // event below.
                int amount = jsonData.optInt("amount");
                String currency = jsonData.optString("currency");
                // Key read exactly as written, from the top-level object rather than from "data".
                boolean firstFlag = jo.optBoolean("firstFLag");
                boolean isAF = MLV2PluginFactory.getInstance().isAFReport(MLSDK.getInstance().getContext());
                // The cache value "true" marks that first_purchase has already been logged on this
                // device.
                String first = MLSDK.getInstance().getCache("mlpay_first");
                String channel = MLSDK.getInstance().getCurrChannel() + "";

                // For this one channel id the first verified purchase logs first_purchase, sets
                // the cache and returns true at once. That purchase therefore skips the isAF
                // branch and its af_purchase revenue event.
                if (!"true".equals(first) && channel.equals("610290033")) {
                    LogUtil.d("first_purchase:true");
                    Map<String, Object> eventValues = new HashMap<String, Object>();
                    AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(),
                            "first_purchase",
                            eventValues);

                    MLSDK.getInstance().setCache("mlpay_first", "true");
                    return true;
                }

                // Without isAF, a 200 result still returns true but logs no events.
                if (isAF) {
                    //首充
                    Map<String, Object> map = new HashMap<>();
                    // first_purchase is logged only when the cache is unset and the server marks
                    // the order as first. The map is still empty at that point and is filled with
                    // revenue fields afterwards.
                    if (!"true".equals(first)) {
                        if (firstFlag) {
                            MLSDK.getInstance().setCache("mlpay_first", "true");
                            AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(),
                                    "first_purchase",
                                    map);
                        }
                    }

                    //money = 原始金额/100
                    double money = amount / 100.0;
                    // The literal 100.0 forces floating division: amount 499 gives money 4.99,
                    // while 499 / 100 would give 4. The empty catch keeps a reporting error from
                    // changing the true result.
                    try {
                        map.put("af_revenue", money);
                        map.put("af_currency", currency);
                        Log.d(TAG, "money:" + money);
                        AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(),
                                "af_purchase",
                                map);

                    } catch (Exception e) {
                    }
                }

            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Plain-text "TRUE" is accepted as success when the body is not JSON.
            if ("TRUE".equals(response)) {
                return true;
            }
            return false;
        }

        // Reached only when result was 200.
        return true;
    }

    /**
     * Used for purchases that carry no Google order id. It posts to "<main
     * URL>/v2/api/<channel>/sendGift" with the current user's role, user and server ids. It
     * returns true only for result 200, and false for a null userDataMap, any other result or a
     * body that is not JSON.
     */
    public boolean sendGift2ServerVerify(String data, String sign) {

        if (userDataMap == null) {
            Log.e(TAG, "userDataMap is null");
            return false;
        }
        LogUtil.d("userId:" + userDataMap.get("userId"));
        String method = "/v2/api/";

        String url = MLSDK.getInstance().getMainURL() + method + MLSDK.getInstance().getCurrChannel() + "/sendGift";
        LogUtil.d("url:" + url);
        HashMap<String, String> params = new HashMap<>();

        params.put("data", data);
        params.put("signature", sign);
        params.put("haiwai", "google");
        params.put("roleId", userDataMap.get("roleId"));
        params.put("userId", userDataMap.get("userId"));
        params.put("serverId", userDataMap.get("serverId"));

        String response = HttpConnectionUtil.postHttpData(url, params);
        LogUtil.d("sendGift2ServerVerify:" + response);

        try {
            JSONObject jo = new JSONObject(response);
            int result = jo.optInt("result");
            String msg = jo.optString("msg");

            if (result == 200) {
                return true;
            } else {
                LogUtil.d("sendGift2ServerVerify error:" + result + ",msg:" + msg);
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the buy parameters, then scans owned in-app purchases before buying. A purchased item
     * that matches the requested product is reported instead of being bought again. The scan is
     * issued straight away and does not wait for a connection started here to complete.
     */
    public void buyProduct(Map<String, String> params) {
        mBuyParamMap = params;
        mBuySkuId = mBuyParamMap.get("ProductId");
        LogUtil.d("productId:" + mBuySkuId);

        // Reset for each buy so a purchase found by an earlier scan cannot suppress this buy. The
        // final check below needs both this flag and gProductId.
        foundOrder = false;
        //1 查询是否有已经交易但未消耗的的订单，有则上报
        if (!billingClient.isReady()) {
            LogUtil.d("BillingClient: buyProduct Start connection...");
            getInstance().showTip("BillingClient start connect");
            billingClient.startConnection(googlePayCallBack);
        }

        //只查询inapp
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();
        // Only unconsumed in-app purchases come back here. State 0 is unspecified, 1 is purchased
        // and 2 is pending, and only state 1 is reported to the server.
        getBillingClient().queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list != null) {
                    Log.i(TAG, "queryPurchases:" + list.toString());
                    for (Purchase purchase : list) {
                        LogUtil.d("Purchase:" + purchase.toString());
                        switch (purchase.getPurchaseState()) {
                            case 0:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                getInstance().showTip("Google query State is UNSPECIFIED_STATE");
                                break;

                            case 1:
                                LogUtil.d("googlepay success");
                                // Set for any purchased entry, even one for another product.
                                // gProductId is overwritten each time, so after the loop it holds
                                // the products of the last purchased entry.
                                foundOrder = true;
                                gProductId = (ArrayList<String>) purchase.getProducts();
                                if (mBuySkuId != null && gProductId != null && gProductId.contains(mBuySkuId)) {
                                    // Passes isDirect true, so a failed verification shows the
                                    // error tip and calls onFailure.
                                    dealPayCallBack(purchase, true);
                                }
                                break;

                            case 2:
                                getInstance().showTip("Google query State is PENDING");
                                LogUtil.d("googlepay PENDING");
                                break;

                            default:
                                getInstance().showTip("Google query State is " + purchase.getPurchaseState());
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                                break;
                        }
                    }
                }


                // Example: buying "gem_100" while an owned purchased "gem_100" exists recovers
                // that purchase and starts no new flow. If the owned purchase is only "gem_500",
                // or the list is null, goGooglePay runs. With entries "gem_100" then "gem_500",
                // gProductId is ["gem_500"], so goGooglePay also runs after "gem_100" was
                // reported.
                if (gProductId != null && gProductId.contains(mBuySkuId) && foundOrder) {
                    LogUtil.d("==========补单操作==========");
                } else {
                    goGooglePay(params, mBuySkuId);
                }
            }
        });
    }

    /**
     * Looks up details for one product and launches the billing flow for it. The purchase result
     * does not come back here; it arrives in GooglePayCallBack as the purchases-updated listener.
     */
    public void goGooglePay(Map<String, String> params, String productId) {

        //2 正常支付流程
        String skuType = BillingClient.SkuType.INAPP;//默认inapp队列
        // Either itemPayType "subs" or a product id such as "subs.monthly" selects SUBS; anything
        // else stays INAPP.
        String itemPayType = params.get("itemPayType");
        if (itemPayType != null && itemPayType.equals("subs")) {
            skuType = BillingClient.SkuType.SUBS;
        }

        //产品productId 以subs.开头
        if (productId != null && productId.startsWith("subs.")) {
            skuType = BillingClient.SkuType.SUBS;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(skuType)
                                                .build()))
                        .build();

        Log.i(TAG, "querySkuDetailsAsync");
        // The response comes back in an anonymous listener, so productId and params are captured
        // from this call rather than read from the fields.
        getBillingClient().queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Stops with a tip when the library returns no result object.
                        if (billingResult == null) {
                            LogUtil.e("onSkuDetailsResponse: null BillingResult");
                            MLSDK.getInstance().showTips("onSkuDetailsResponse: null BillingResult");
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:

                                // Each returned entry is matched by id. A mismatch shows a "not
                                // exists" tip for that entry, so a response holding both a match
                                // and other entries both launches the flow and shows tips.
                                for (ProductDetails productDetails : list) {

                                    String type = productDetails.getProductType();

                                    if (productId != null && productId.equals(productDetails.getProductId())) {

                                        String key = productDetails.getProductId();

                                        // "subs" is the string value of the library's subscription
                                        // product type.
                                        if (type.equals("subs")) {
                                            if (mPreferences != null) {
                                                mPreferences
                                                        .edit()
                                                        .putString(key, "subs")
                                                        .apply();
                                            }

                                            // Subscription flows run only when the device reports
                                            // the "subscriptions" feature; otherwise a tip shows
                                            // the library's debug message.
                                            BillingResult billingResultSubs = billingClient.isFeatureSupported("subscriptions");

                                            if (billingResultSubs.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                                                String offerToken = "";
                                                // The first offer's token is used. An empty token is
                                                // passed when the product has no offers.
                                                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                                                    offerToken = subscriptionOfferDetails.get(0).getOfferToken();
                                                }

                                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                        ImmutableList.of(
                                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                        .setProductDetails(productDetails)
                                                                        .setOfferToken(offerToken)
                                                                        .build()
                                                        );

                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(productDetailsParamsList)
                                                        .setObfuscatedAccountId(params.get("OrderId"))
                                                        .build();

                                                // A non-OK response code means the purchase screen
                                                // did not open, so the player gets a tip with the
                                                // code.
                                                BillingResult launchResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
                                                int launchResponseCode = launchResult.getResponseCode();
                                                if (launchResponseCode == BillingClient.BillingResponseCode.OK) {
                                                    LogUtil.d("SUBSCRIPTIONS:paying");
                                                } else {
                                                    MLSDK.getInstance().showTips("SUBSCRIPTIONS:fail" + launchResponseCode);
                                                    LogUtil.e("SUBSCRIPTIONS:code" + launchResponseCode);
                                                }

                                            } else {
                                                MLSDK.getInstance().showTips("isFeatureSupported:false:" + billingResultSubs.getDebugMessage());
                                                LogUtil.e("isFeatureSupported:false:" + billingResultSubs.getDebugMessage());
                                            }

                                        } else {
                                            // In-app products need no offer token.
                                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .build()
                                                    );

                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .setObfuscatedAccountId(params.get("OrderId"))
                                                    .build();

                                            LogUtil.d("start googlepay:");
                                            BillingResult launchResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
                                            int launchResponseCode = launchResult.getResponseCode();
                                            if (launchResponseCode == BillingClient.BillingResponseCode.OK) {
                                                Log.e(TAG, "googlepay:success" + launchResponseCode);
                                            } else {
                                                MLSDK.getInstance().showTips("googlepay:fail" + launchResponseCode);
                                                Log.e(TAG, "googlepay:fail" + launchResponseCode);
                                            }

                                        }

                                    } else {
                                        showTip(productId + " not exists");
                                    }

                                }
                                break;

                            // A cancel is only logged and no tip is shown.
                            case BillingClient.BillingResponseCode.USER_CANCELED:

                                LogUtil.i("onSkuDetailsResponse: " + responseCode + " "
                                        + debugMessage);
                                break;

                            // These failure codes show a tip with the numeric code; the debug
                            // message goes to the log only.
                            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            case BillingClient.BillingResponseCode.ERROR:
                                LogUtil.e("onSkuDetailsResponse: " + responseCode
                                        + " " + debugMessage);
                                MLSDK.getInstance().showTips("onSkuDetailsResponse:fail" + responseCode);
                                break;

                            default:
                                MLSDK.getInstance().showTips("onSkuDetailsResponse: " + responseCode);
                                LogUtil.e("onSkuDetailsResponse: " + responseCode
                                        + " " + debugMessage);
                        }
                    }

                });

    }

    /**
     * skuType 1 means subscriptions and any other value means in-app products. It routes to the
     * product-details query when isFeatureSupported returns OK for the feature name given, and to
     * the older sku-details query otherwise. Both deliver their results to googlePayCallBack
     * rather than returning them.
     */
    public void querySkuDetails(List<String> skuList, int skuType) {
        if (billingClient == null) {
            return;
        }
        if (!billingClient.isReady()) {
            LogUtil.d("BillingClient: Start connection...");
            billingClient.startConnection(googlePayCallBack);
        }
        //是否支持
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            newQuerySkuDetails(skuList, skuType);
        } else {
            oldQuerySkuDetails(skuList, skuType);
        }
    }

    /**
     * 旧接口查询sku
     */
    private void oldQuerySkuDetails(List<String> skuList, int skuType) {
        // Legacy sku query for the whole list at once, using the same type rule as
        // newQuerySkuDetails.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if (skuType == 1) {
            //会员
            params.setType(BillingClient.SkuType.SUBS);
        } else {
            //商品
            params.setType(BillingClient.SkuType.INAPP);
        }

        params.setSkusList(skuList);
        params.build();
        Log.i(TAG, "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params.build(), googlePayCallBack);
    }

    /**
     * 新接口查询sku
     */
    private void newQuerySkuDetails(List<String> skuList, int skuType) {
        // Builds one Product entry per sku id, all with the same type. For example ["a", "b"] with
        // skuType 1 gives two SUBS entries in a single request.
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        String type;
        if (skuType == 1) {
            type = BillingClient.SkuType.SUBS;
        } else {
            type = BillingClient.SkuType.INAPP;
        }
        for (String skuId : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(type)
                    .build()
            );
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        billingClient.queryProductDetailsAsync(params, googlePayCallBack);
    }

    /**
     * Rescans owned subscription purchases and reports each purchased one with isDirect false, so
     * a failed verification is only logged.
     */
    public void queryPurchases() {
        if (billingClient == null) {
            LogUtil.e("queryPurchases: BillingClient is not ready");
            return;
        }
        if (!billingClient.isReady()) {
            LogUtil.d("BillingClient: Start connection...");
            billingClient.startConnection(googlePayCallBack);
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.SUBS)
                .build();
        getBillingClient().queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list == null) {
                    Log.i(TAG, "queryPurchases: null purchase result");

                } else {
                    Log.i(TAG, "queryPurchases:" + list.toString());
                    for (Purchase purchase : list) {
                        LogUtil.d("Purchase:" + purchase.toString());
                        switch (purchase.getPurchaseState()) {
                            case 0:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                break;
                            case 1:
                                LogUtil.d("googlepay success");
                                //成功，上报服务器
                                dealPayCallBack(purchase, false);

                                break;
                            case 2:
                                LogUtil.d("googlepay PENDING");
                                break;
                            default:
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }
                }

            }
        });
    }

    /**
     * Reads the purchase's raw JSON, signature and order id, and does nothing when the JSON or
     * signature is null. An empty order id sends the purchase to the gift endpoint; otherwise it
     * goes to pay verification. In both paths the purchase is acknowledged or consumed only after
     * the server accepts it, so a rejected purchase stays owned and is found again by later scans.
     */
    public void dealPayCallBack(Purchase purchase, boolean isDirect) {
        String data = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        String orderId = purchase.getOrderId();

        if (data == null || signature == null) {
            return;
        }

        if (orderId == null || orderId.length() == 0) {
            LogUtil.d("调用预注册接口");

            boolean sendGiftResult = sendGift2ServerVerify(data, signature);
            if (sendGiftResult) {
                List<String> skuSubList = getGoogleSubSkuList();
                // Walks the products in order: a product in the subscription list is acknowledged
                // and ends the method, and each earlier non-subscription product triggers consume.
                // Example: products ["coin", "vip"] with "vip" in the list consume once and then
                // acknowledge once.
                for (int index = 0; index < purchase.getProducts().size(); index++) {
                    if (skuSubList != null && skuSubList.contains(purchase.getProducts().get(index))) {
                        //订阅类
                        acknowledgePurchase(purchase.getPurchaseToken());
                        return;
                    }
                    consume(purchase);
                }
            } else {
                LogUtil.e("支付失败，请重试");
            }
            return;
        }

        // Pay verification uses the purchase's account id, or the last buy's OrderId, as the order
        // id sent to the server.
        boolean res = getInstance().send2ServerVerify(purchase, data, signature);

        if (res) {
            // The listener is told of success before the acknowledge or consume request is sent.
            sdkListener.onPaySuccess();
            List<String> skuSubList = getGoogleSubSkuList();
            // Same acknowledge-or-consume walk as the gift branch; a null subscription list makes
            // every product consumable.
            for (int index = 0; index < purchase.getProducts().size(); index++) {
                if (skuSubList != null && skuSubList.contains(purchase.getProducts().get(index))) {
                    //订阅类
                    acknowledgePurchase(purchase.getPurchaseToken());
                    return;
                }
                consume(purchase);
            }

        } else {
            // Only a purchase found while the user is actively buying shows the error toast and
            // reports the failure to the listener; background re-checks fail silently.
            if (isDirect) {
                // The message is looked up by resource name at runtime through ResourceHelper.
                String errorInfo = MLSDK.getInstance().getContext().getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_yy_pay_error_tip"));
                showTip(errorInfo);
                HashMap<String, String> failure = new HashMap<>();
                failure.put("orderId", orderId);
                sdkListener.onFailure(failure);
            }
            LogUtil.e("支付失败，请重试");
        }
    }

    /**
     * Consuming lets the in-app item be bought again and removes it from queryPurchasesAsync
     * results, so later scans do not report it a second time. The result goes to
     * googlePayCallBack, and a null purchase is ignored.
     */
    public void consume(Purchase purchase) {
        if (purchase == null)
            return;
        Log.i(TAG, "consume:" + purchase.getProducts().toString());
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, googlePayCallBack);
    }

    /**
     * Subscriptions are acknowledged rather than consumed. The result goes to googlePayCallBack.
     */
    public void acknowledgePurchase(String purchaseToken) {
        LogUtil.d("acknowledgePurchase");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, googlePayCallBack);

    }

    /**
     * Written by buyProduct and read in its purchase-scan callback to decide whether a new billing
     * flow is needed.
     */
    private ArrayList<String> gProductId = null;
    private boolean foundOrder = false;

    /**
     * Stores the player's data, keeping the previous map when null is passed, and then rescans
     * owned in-app purchases. Each purchased one is reported with isDirect false. The data is
     * stored before the scan because the gift path of dealPayCallBack needs it.
     */
    public void setIsCreateOrEnterGame(Map<String, String> userDataMap) {
        if (userDataMap != null) {
            this.userDataMap = userDataMap;
        }
        //只查询inapp
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();
        getBillingClient().queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list == null) {
                    Log.i(TAG, "queryPurchases: null purchase result");

                } else {
                    Log.i(TAG, "queryPurchases:" + list.toString());
                    for (Purchase purchase : list) {
                        LogUtil.d("Purchase:" + purchase.toString());
                        switch (purchase.getPurchaseState()) {
                            case 0:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                break;
                            case 1:
                                LogUtil.d("googlepay success");
                                //成功，上报服务器
                                dealPayCallBack(purchase, false);


                                break;
                            case 2:
                                LogUtil.d("googlepay PENDING");
                                break;
                            default:
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns the list reference passed to init.
     */
    public List<String> getGoogleSkuList() {
        return skuList;
    }

    /**
     * dealPayCallBack checks this list to choose between acknowledging and consuming; when it is
     * null, every product is consumed.
     */
    public List<String> getGoogleSubSkuList() {
        return skuSubList;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Posts the Toast to the UI thread through the SDK context, because billing and server
     * callbacks may call this from another thread. Nothing is shown while that context is null.
     */
    public void showTip(final String msg) {
        if (null != MLSDK.getInstance().getContext()) {
            MLSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MLSDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
