/*
 * Connects a game to Firebase, AppsFlyer and the HWGame and SolnomexGooglePaySDK classes. The
 * public initSDK reads keys and product ids from MLSDKParams, sets up Firebase analytics, in-app
 * messaging, FCM and remote config, registers lifecycle hooks, and initializes login and billing
 * with the parsed product lists. login goes through HWGame and stores the login type that logout
 * later needs. loginResponse stores the refresh token, sends the FCM token to the backend and logs
 * registration and retention events. submitExtraData routes game events by "eventName", and pay
 * builds the order map for billing. Outcomes go back through MLSDK.onResult codes: 1 for init, 4
 * and 5 for login, 10 and 11 for payment.
 */
package com.melredor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solnomex.account.HWGame;
import com.solnomex.account.HWOnLoginListener;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.MelreDorPay;
import com.melredor.sdk.permission.PermissionCallback;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.utils.MLHttpUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared object, reached through getInstance, whose fields carry state from initSDK into the
 * later login, pay, report and logout calls.
 */
public class SolnoMexSDK {
    private static final String TAG = "SolnomexGameSDK";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SolnoMexSDK instance;

    private SolnoMexSDK() {
        state = SDKState.StateDefault;
    }

    public static SolnoMexSDK getInstance() {
        if (null == instance) {
            instance = new SolnoMexSDK();
        }
        return instance;
    }

    /**
     * initSDK sets StateInited when it finishes, login sets StateLogin before it calls HWGame, and
     * a successful login sets StateLogined.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    private SDKState state;

    /**
     * The Activity passed to initSDK; HWGame login, init and logout calls use it.
     */
    private Activity context;
    private String mGoogleWebClientId = null;
    private String mGoogleBillPubKey = null;
    private String mProductIdStr = null;
    private String mSubProductIdStr = null;
    /**
     * Set only when a login succeeds; logout does nothing while it is still null.
     */
    private String mLoginType = null;
    private String  appToken = null;
    private String reg_token = "";
    /**
     * Static, so it is shared by every use of the class; it opens in initSDK and loginResponse
     * writes to it, so initSDK must run first.
     */
    private static SharedPreferences preferences;

    /**
     * Filled by initSDK with the product ids followed by the subscription ids, in the order they
     * appear in the comma-separated strings.
     */
    private List<String> skuListProduct = new ArrayList<>();

    /**
     * Any key missing from params leaves the matching field as whatever params.getString returns
     * for it.
     */
    private void parseSDKParams(MLSDKParams params) {
        mGoogleWebClientId = params.getString("google_web_client_id");
        mGoogleBillPubKey = params.getString("google_billing_public_key");
        mProductIdStr = params.getString("google_product_id");
        mSubProductIdStr = params.getString("google_subproduct_id");
        reg_token = params.getString("Reg_AppToken");
        // The log shows only whether the token is present and masks its value.
        Log.d("SolnomexGameSDK", "reg_token:" + (reg_token == null ? "null" : "***"));
    }

    /**
     * The params must be parsed first because the private initSDK splits mProductIdStr and hands
     * the parsed keys to HWGame and the billing SDK.
     */
    public void initSDK(Activity context, MLSDKParams params) {
        parseSDKParams(params);
        this.initSDK(context);
    }

    /**
     * Returns "" for null params; otherwise it caches the AppsFlyer dev key in appToken and
     * returns it, which may be null if the key is absent.
     */
    public String getAppToken(MLSDKParams params){
        if (params == null) {
            Log.e(TAG, "MLSDKParams is null! ");
            return "";
        }
        appToken= params.getString("AF_DEV_KEY");
        Log.e(TAG, "AF_DEV_KEY = " + (appToken == null ? "null" : "***"));

        return appToken;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseInAppMessaging mInAppMessaging;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Name of the remote config boolean that is read after fetching, and also the name of the
     * analytics event logged when that boolean is true.
     */
    private static final String REMOTE_CONFIG_PREDICT_KEY = "prediction_spend";
    private void initSDK(Activity context) {
        this.context = context;

        // Opens the "AccountMsg" preference file that loginResponse uses to store the refresh
        // token and registration times.
        preferences =context.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);

        // FirebaseApp is initialized before the analytics, messaging and remote config instances
        // are requested.
        FirebaseApp.initializeApp(context.getApplication());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mInAppMessaging = FirebaseInAppMessaging.getInstance();
        mInAppMessaging.setAutomaticDataCollectionEnabled(true);
        mInAppMessaging.setMessagesSuppressed(false);

        // The FCM token arrives asynchronously; until it does, fcmToken keeps its initial "", and
        // the default topics are subscribed only if the fetch succeeds.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        fcmToken = task.getResult();
                        Log.w(TAG,"token:" + (fcmToken == null ? "null" : "***"));

                        // subscribeToTopic appends the app id, so "game" becomes "game" followed
                        // by the id from MLSDK.getAppID.
                        subscribeToTopic("game");
                        subscribeToTopic("android");
                    }
                });

        // mProductIdStr must be non-null here or split throws; for example, "coin1,coin2" gives
        // the two ids ["coin1","coin2"].
        String[] productIds = mProductIdStr.split(",");
        String[] subProductIds = null;

        // Subscription ids are optional; a null or empty string leaves subProductIds null, and the
        // later code checks for that.
        if(mSubProductIdStr!= null && mSubProductIdStr.length()> 0){
            subProductIds = mSubProductIdStr.split(",");
        }

        // Lifecycle hooks forwarded through MLSDK: purchases are queried again on create and
        // resume, and activity results and teardown are passed on to SolnomexGooglePaySDK.
        MLActivityCallback mlActivityCallback = new MLActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                Log.d(TAG, "onCreate===========");
                //恢复交易
                SolnomexGooglePaySDK.getInstance().queryPurchases();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.d(TAG, "onResume===========");
                SolnomexGooglePaySDK.getInstance().queryPurchases();

            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                //防止内存泄露
                SolnomexGooglePaySDK.getInstance().onDestory();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Forwards results from screens started for a result, so SolnomexGooglePaySDK
                // receives them.
                SolnomexGooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        };
        MLSDK.getInstance().setActivityCallback(mlActivityCallback);


        // HWGame receives the raw comma-separated product string, not the parsed list.
        HWGame.init(this.context, mGoogleWebClientId,  mGoogleBillPubKey,   mProductIdStr, null);
        // With no subscription ids configured, the billing SDK gets an empty list rather than
        // null.
        List<String> skuSubList = new ArrayList<>();
        if(subProductIds!= null){
            skuSubList.addAll(Arrays.asList(subProductIds));
        }

        // Payment outcomes from billing are mapped to onResult code 10 for success and 11 for
        // failure; onSuccess is left empty.
        SolnomexGooglePaySDK.getInstance().init(this.context, mGoogleBillPubKey, Arrays.asList(productIds),
                skuSubList,
                new OnLoginListener() {
                    @Override
                    public void onPaySuccess() {
                        MLSDK.getInstance().onResult(10, "suc");
                    }
                    @Override
                    public void onSuccess(HashMap map) {
                    }
                    @Override
                    public void onFailure(HashMap data) {
                        MLSDK.getInstance().onResult(11, "fail");
                        // After reporting the failure, each entry with a non-empty value is
                        // logged; keys and values are cast to String, so the map is expected to
                        // hold strings.
                        Iterator iter = data.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            if (entry.getValue() != null && ((String) entry.getValue()).length() > 0) {
                                String key = (String) entry.getKey();
                                String val = (String) entry.getValue();
                                Log.e(TAG, "key:" + key + "   value:" + val);
                            }
                        }
                    }
                });


        // Product ids go in first, then subscription ids if there are any.
        skuListProduct.addAll(Arrays.asList(productIds));
        if(subProductIds!= null){
            skuListProduct.addAll(Arrays.asList(subProductIds));
        }

        // Remote config is set up before the state changes, so init success (code 1) is reported
        // only after every service has been started.
        initFirebaseRemote();

        state = SDKState.StateInited;
        MLSDK.getInstance().onResult(1, "init success");

    }

    public void login() {
        state = SDKState.StateLogin;
        // With no public key from MLSDK, login shows a toast on the UI thread and returns; no
        // onResult is sent in that case.
        if (MLSDK.getInstance().getPublicKey() == null) {
            MLSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MLSDK.getInstance().getContext(),
                            MLSDK.getInstance().getContext().getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.hw_yy_login_10")),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        HWGame.Login(this.context, new HWOnLoginListener() {
            @Override
            public void onSuccess(HashMap map) {
                // A "haiwai" value that is a non-empty string becomes the login type; otherwise
                // "solnomex" is used.
                state = SDKState.StateLogined;
                // The login type is kept for logout. When the "haiwai" entry is missing or empty,
                // it falls back to "solnomex".
                if (map.get("haiwai") != null && !"".equals(map.get("haiwai"))) {
                    mLoginType = map.get("haiwai").toString();
                    Log.d(TAG, mLoginType);
                } else {
                    mLoginType = "solnomex";
                }

                // Logs the standard Firebase LOGIN event with method "login" before the result is
                // passed on to the game.
                Bundle eventParams = new Bundle();
                eventParams.putString(FirebaseAnalytics.Param.METHOD, "login");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, eventParams);
                // Code 4 is reported first, then the login map goes on through onLoginResult.
                MLSDK.getInstance().onResult(4, "login success");
                MLSDK.getInstance().onLoginResult(map);
            }

            @Override
            public void onPaySuccess() {
            }

            // Only a "code" equal to the string "-1" produces result 5; any other failure code is
            // only logged, and the game gets no callback.
            @Override
            public void onFailure(HashMap map) {
                Log.d(TAG,"sdk:" +map.get("code"));
                if(map.get("code")!= null && "-1".equals(map.get("code"))){
                    MLSDK.getInstance().onResult(5, "login fail " + map.get("msg"));
                    Log.d(TAG,"sdk:" +map.get("msg"));
                }
            }
        });

    }

    /**
     * The Message.what value that mhandler treats as a finished payment.
     */
    private final  int PAY_FINISH = 100102;
    /**
     * Empty until the FCM token task succeeds, so a login response that arrives earlier sends an
     * empty token.
     */
    private String fcmToken = "";
    /**
     * Path appended to MLSDK.getMainURL to form the endpoint for device token updates.
     */
    private String updataTokenUrl = "/v2/User/updateDeviceToken";
    private List<OrderFind> list =new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this singleton; a
     * message with what set to PAY_FINISH passes the text of msg.obj to dealPayResult.
     */
    Handler mhandler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == PAY_FINISH){
                dealPayResult(msg.obj.toString());
            }
        }
    };

    /**
     * Handles the server login reply; a parse error or any other exception is printed and the rest
     * of the method is skipped.
     */
    public void loginResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optInt gives 0 for a missing key, so a reply without regFlag counts as a returning
            // user and a missing regDays counts as day 0.
            int regFlage = object.optInt("regFlag");
            String refreshToken = object.optString("refreshToken");
            int regDays = object.optInt("regDays");
            String userId = object.optString("userId");

            // Seeds the cached day as "0" so the comparison below never sees an empty value; with
            // regDays 0 on the first login, no retention event is logged.
            if(TextUtils.isEmpty(MLSDK.getInstance().getCache("Firebase_ReportDays"))){
                MLSDK.getInstance().setCache("Firebase_ReportDays","0");
            }

            // commit writes synchronously, so the refresh token is on disk before the method goes
            // on.
            preferences.edit().putString("refreshToken",refreshToken).commit();
            Log.e("TAG","regFlag:"+regFlage);
            // The FCM token is reported again on every login reply, using that reply's access
            // token.
            reportFcmToken(object.optString("accessToken"));
            // For a new registration, stores the current time in milliseconds under "regDays" plus
            // the userId, then logs AppsFlyer COMPLETE_REGISTRATION.
            if(regFlage == 1){
                preferences.edit().putString("regDays"+userId,System.currentTimeMillis()+"").commit();
                Map<String, Object> af_complete_registration_params = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), AFInAppEventType.COMPLETE_REGISTRATION, af_complete_registration_params);

                Bundle eventParams = new Bundle();
                eventParams.putString(FirebaseAnalytics.Param.METHOD, "register");
                // The channel is compared as a string: that one channel gets a custom event name,
                // and every other channel gets the standard SIGN_UP event.
                if("610290033".equals(MLSDK.getInstance().getCurrChannel()+"")){
                    mFirebaseAnalytics.logEvent("huanpi_af_complete_registration", eventParams);
                }else {
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, eventParams);
                }
            }

            // Logs a retention event only when the day changes; for example, cached "0" and
            // regDays 3 log "Day3Retention" to both services and store "3", and a later reply with
            // 3 logs nothing.
            if(!MLSDK.getInstance().getCache("Firebase_ReportDays").equals(regDays+"")){
                MLSDK.getInstance().setCache("Firebase_ReportDays",regDays+"");
                Map<String, Object> af_retention_params = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "Day" + regDays+"Retention", af_retention_params);
                Bundle eventBundle = new Bundle();
                mFirebaseAnalytics.logEvent("Day"+regDays+"Retention", eventBundle);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns only when fcmToken is null; an empty token is still sent.
     */
    private void reportFcmToken(String accessToken) {
        if(fcmToken == null){
            return;
        }
        // The HTTP post runs on a new background thread, so the caller does not wait for the
        // network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = MLSDK.getInstance().getMainURL() + updataTokenUrl;
                Map params = new HashMap<String, String>();
                params.put("accessToken", accessToken);
                params.put("fcmToken", fcmToken);

                Map headerMap = MLHttpUtils.getHeaderParams();
                // The signature covers the body params and the headers as they stand before
                // X-App-Sign is added, keyed with the app key.
                String sign = MLHttpUtils.Sign(params, headerMap, MLSDK.getInstance().getAppKey());
                headerMap.put("X-App-Sign", sign);

                String result = MLHttpUtils.sendPost(url, params, headerMap);
                LogUtil.d("updateDeviceToken:"+result);
            }
        }).start();
    }

    /**
     * Routes a game event by the "eventName" entry of the extra-data map; any exception is
     * printed, and the event is dropped.
     */
    public void submitExtraData(MLUserExtraData data) {
        try {
            Log.d(TAG, "data :" + data.getMapUserExtraData());
            if (data == null || data.getMapUserExtraData() == null) {
                Log.e(TAG, "submitExtraData data is null or eventParams is null");
                return;
            }
            Map mapExtData = data.getMapUserExtraData();

            String kpi = (String) mapExtData.get("eventName");
            // A map without eventName is ignored.
            if (kpi == null) return;

            // When this flag is set, createRole logs create_role here, and explicit "create_role"
            // events sent through the AppsFlyer or Firebase branches are skipped so the event is
            // not logged twice.
            boolean isAF = MLV2PluginFactory.getInstance().isAfReportCreateRole(MLSDK.getInstance().getContext());

            // createRole and enterGame both need a logged-in user token; the map, with userId
            // added, goes to the billing SDK before purchases are queried.
            if (kpi.equals("createRole") || kpi.equals("enterGame")) {
                String roleId = (String) mapExtData.get("roleId");
                MelreDorToken token = MLSDK.getInstance().getUToken();
                if(kpi.equals("createRole") && isAF){
                    Map<String, Object> af_create_role_params = new HashMap<String, Object>();
                    Log.d(TAG, "create_role");
                    AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(),
                            "create_role", af_create_role_params);
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("create_role",bundle);
                }
                if (kpi.equals("enterGame")) {
                    // The notification permission is asked on enterGame before roleId is checked,
                    // so it runs even when roleId is empty.
                    requsetNotifitionsPermission();
                    if (roleId == null || roleId.length() == 0) {
                        Log.e(TAG, "roleId is null");
                        return;
                    }
                }
                if (token == null || token.getUserID() == null) {
                    Log.e(TAG, "userId is null");
                    return;
                }
                // Writes userId into the caller's own map, which is the object the billing SDK
                // then receives.
                mapExtData.put("userId", token.getUserID());

                SolnomexGooglePaySDK.getInstance().setIsCreateOrEnterGame(mapExtData);
                SolnomexGooglePaySDK.getInstance().queryPurchases();
            } else if ("upgrade".equals(kpi)) {
                Map<String, Object> af_role_level_params = new HashMap<String, Object>();
                int roleLevel = Integer.parseInt((String) mapExtData.get("roleLevel"));
                af_role_level_params.put(AFInAppEventParameterName.LEVEL, roleLevel);
                Log.d(TAG, "af_level:" + roleLevel);
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), AFInAppEventType.LEVEL_ACHIEVED, af_role_level_params);
            }
            // A second chain, separate from the one above; "AppsFlyer" is matched ignoring case,
            // while "Firebase" below must match exactly.
            if (kpi.equalsIgnoreCase("AppsFlyer")) {
                String logEvent = (String) mapExtData.get("logEvent");
                // create_role is already reported above when this flag is set
                if(isAF&&"create_role".equals(logEvent)){
                    return;
                }
                Map<String, Object> eventParameters = new HashMap<String, Object>();

                // Every other entry becomes an event parameter, except eventName and logEvent;
                // when logEvent is empty, the event is still sent, with logEvent as its name and
                // no parameters.
                if (logEvent != null && logEvent.length() > 0) {
                    Iterator iter = mapExtData.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        if (key.equals("eventName") || key.equals("logEvent")) {
                            continue;
                        }

                        eventParameters.put(key, val);
                    }
                }
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), logEvent, eventParameters);
            } else if (kpi.equals("Firebase")) {
                String logEvent = (String) mapExtData.get("logEvent");
                if(isAF&&"create_role".equals(logEvent)){
                    return;
                }
                Bundle eventBundle = new Bundle();
                // Unlike the AppsFlyer branch, nothing is logged when logEvent is missing or
                // empty.
                if (logEvent != null && logEvent.length() > 0) {
                    Iterator iter = mapExtData.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        if (key.equals("eventName") || key.equals("logEvent")) {
                            continue;
                        } else if (key.equals("value") && val != null) {
                            try {
                                eventBundle.putFloat(key, Float.parseFloat(val));
                            } catch (Exception e) {
                                eventBundle.putString(key, val);
                            }
                        } else {
                            eventBundle.putString(key, val);
                        }
                    }
                    Log.d(TAG,"bundle:"+eventBundle.toString());
                    mFirebaseAnalytics.logEvent(logEvent, eventBundle);
                }
            } else if (kpi.equalsIgnoreCase("googleFiveStar") || kpi.equalsIgnoreCase("score")) {
                // The rating prompt is opened on the main thread.
                MLSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SolnomexGoogleLoginSDK.getInstance().openGoogleFiveStar();
                    }
                });
            }else if (kpi.equals("subscribeToTopic")){
                String topic = (String) mapExtData.get("topic");
                subscribeToTopic(topic);
            }else if (kpi.equals("unsubscribeFromTopic")){
                String topic = (String) mapExtData.get("topic");
                unsubscribeFromTopic(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(MLPayParams payParams) {
        try {
            MelreDorToken token = MLSDK.getInstance().getUToken();
            // Without a user token, pay shows a toast on the calling thread and returns with no
            // onResult callback.
            if (token == null) {
                Toast.makeText(MLSDK.getInstance().getContext(), "Login timeout, please login again", Toast.LENGTH_SHORT).show();
                return;
            }
            String callbackUrl = MLSDK.getInstance().getMainURL() + "/v2/Pay/Callback/";
            String extData = payParams.getExtension();
            // The extension must be JSON with a "productId" field; otherwise the exception is
            // reported as code 11 with its message, and no purchase starts.
            JSONObject extJson = new JSONObject(extData);
            String productIdExt = extJson.getString("productId");
            Map extParam = new HashMap<String, String>();
            // The game's order id is sent under two keys, SolnomexOrderId and OrderId.
            extParam.put("SolnomexOrderId", payParams.getOrderID());
            extParam.put("OrderId", payParams.getOrderID());
            extParam.put("ServerId", payParams.getServerId());
            extParam.put("ServerName", payParams.getServerName());
            extParam.put("RoleId", payParams.getRoleId());
            extParam.put("RoleName", payParams.getRoleName());
            extParam.put("Level", payParams.getRoleLevel()+"");
            // Amount is the raw price with ".00" appended, so a price of 499 becomes "499.00".
            extParam.put("Amount", payParams.getPrice()+".00");
            extParam.put("AccountId", token.getSdkUserID());
            extParam.put("ProductId", productIdExt);
            payParams.getPayType();

            // A product id in the subscription list marks the order as a subscription with
            // itemPayType "subs".
            if(mSubProductIdStr != null && Arrays.asList(mSubProductIdStr.split(",")).contains(productIdExt)){
                extParam.put("itemPayType", "subs");
            }

            if (callbackUrl == null || callbackUrl.length() <= 0) {
                Log.e("TAG", "OrderVeriryUrl is null!");
                return;
            } else {
                // The verify URL is the payment callback path with the current channel appended.
                extParam.put("OrderVeriryUrl", callbackUrl + MLSDK.getInstance().getCurrChannel() );
                SolnomexGooglePaySDK.getInstance().buyProduct(extParam);
            }
        } catch (Exception e) {
            MLSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
            return;
        }
        // The AppsFlyer checkout event has its own try block, so a failure here cannot undo a
        // purchase that has already started; errors are ignored.
        try {
            //发起支付，记录af
            Map<String, Object> af_initiated_checkout_params = new HashMap<String, Object>();
            // Divides the price by 100 for the event, so 499 becomes 4.99.
            double price = payParams.getPrice()/100.0;
            af_initiated_checkout_params.put(AFInAppEventParameterName.CURRENCY, payParams.getCurrency());
            af_initiated_checkout_params.put(AFInAppEventParameterName.PRICE, price);
            Log.d(TAG,"getPrice():"+payParams.getPrice());
            AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), AFInAppEventType.INITIATED_CHECKOUT, af_initiated_checkout_params);
        }catch (Exception e){

        }

    }

    /**
     * Hands the order to MelreDorPay.toGetOrder with the caller's activity, params and map.
     */
    public void toChannelPayExt(Activity activity,MLPayParams payParams,Map map){
        MelreDorPay.getInstance().toGetOrder(activity,payParams,map);
    }

    public void logout() {
        // Logs out only after a successful login; mLoginType is not cleared, so a second logout
        // repeats the HWGame call and the onLogout callback.
        if (mLoginType != null) {
            HWGame.logout(context, mLoginType, null);
            MLSDK.getInstance().onLogout();
        }
    }

    /**
     * Expects an object with "data", whose own "data" field is a JSON string; a JSON error is
     * printed, and no purchase event is logged.
     */
    private void dealPayResult(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject replyData = jsonObject.getJSONObject("data");
            JSONObject payData = new JSONObject(replyData.getString("data"));
            Map af_purchase_params = new HashMap<String, String>();
            int amount = payData.optInt("amount");
            double revenue = amount/100.0;
            // Formatting with Locale.US keeps a dot as the decimal mark, so parseDouble succeeds;
            // amount 1999 gives revenue 19.99.
            af_purchase_params.put(AFInAppEventParameterName.REVENUE,Double.parseDouble(String.format(Locale.US, "%.2f", revenue)));
            af_purchase_params.put(AFInAppEventParameterName.CURRENCY, payData.optString("currency"));
            Log.d(TAG,"money:"+payData.optInt("amount"));
            AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), AFInAppEventType.PURCHASE, af_purchase_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only once, because of the null check; fetched values are cached for at least 3600
     * seconds, with defaults loaded from the remote_config_defaults XML resource.
     */
    private void initFirebaseRemote(){
        if(mFirebaseRemoteConfig!= null) return;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.setDefaultsAsync(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.xml.remote_config_defaults"));

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(MLSDK.getInstance().getContext(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);

                        } else {
                            Log.d(TAG, "Fetch failed");
                        }
                        // The key is read whether or not the fetch succeeded, so a failed fetch
                        // falls back to the active or default value.
                        Log.d(TAG, "REMOTE_CONFIG_PREDICT_KEY: " + mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY));
                        if(mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY)){
                            mFirebaseAnalytics.logEvent(REMOTE_CONFIG_PREDICT_KEY, new Bundle());
                        }

                    }
                });
    }

    /**
     * The cache flag is set before any check, so later enterGame calls skip this even if the
     * prompt was dismissed or never shown.
     */
    private void requsetNotifitionsPermission() {
        String  is_show = MLSDK.getInstance().getCache("mlrecode_post_notifition");
        if(!TextUtils.isEmpty(is_show) && is_show.equals("true"))return;
        MLSDK.getInstance().setCache("mlrecode_post_notifition","true");
        // Checking if the version is Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Checking if the user has already granted permission
            // for the push notifications
            if (ContextCompat.checkSelfPermission(MLSDK.getInstance().getContext(),
                    Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("POST_NOTIFICATIONS PERMISSION GRANTED");
            } else {

                // Checking if the user has already denied the permission
                // for the push notifications before
                if (!MLSDK.getInstance().getContext().shouldShowRequestPermissionRationale
                        (Manifest.permission.POST_NOTIFICATIONS)) {
                    PermissionManager.askForPermission
                            (MLSDK.getInstance().getContext(),
                                    Manifest.permission
                                            .POST_NOTIFICATIONS,
                                    new PermissionCallback() {
                                        @Override
                                        public void permissionGranted() {
                                            LogUtil.d("POST_NOTIFICATIONS PERMISSION permissionGranted");
                                        }

                                        @Override
                                        public void permissionRefused() {
                                            LogUtil.d("POST_NOTIFICATIONS PERMISSION permissionRefused");
                                        }
                                    });
                }
            }
        }
    }


    /**
     * Returns the app label resolved from its string resource id; any failure, including a label
     * with no resource id, is printed and gives "".
     */
    public static synchronized String getAppName(Context context ) {
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }catch(Exception e){
            e.printStackTrace();
        }

        return "";
    }

    public void  subscribeToTopic(String topic){
        // A null or empty topic is only logged and not subscribed.
        if(TextUtils.isEmpty(topic)){
            Log.d(TAG,"Subscribed topic is null");
            return;
        }
        // The app id is appended to the topic name, so topic "android" with app id 1001 subscribes
        // to "android1001".
        String appId = "" +MLSDK.getInstance().getAppID();
        FirebaseMessaging.getInstance().subscribeToTopic(topic+appId)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            msg = "Subscribe failed";
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    private void unsubscribeFromTopic(String topic){
        // No empty check is made, and the task result is not observed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic + MLSDK.getInstance().getAppID());
    }


}
