/*
 * A process-wide singleton that sits between a host game and its SDK plugins: it forwards
 * Application and Activity lifecycle calls to registered callbacks, runs initialization,
 * authentication, binding and event upload as background tasks on a shared executor, and relays
 * the results to game-side listeners. The host is expected to call onAppAttachBaseContext and
 * onAppCreate from its Application, then init with its Activity; most other methods read the
 * stored activity, cachePrefs or sdkParams and so depend on that order. postInit parses the
 * server's init reply, while onLoginResult, onSwitchAccount and onAuthResult carry a login from
 * the channel through token storage to the listeners and follow-up dialogs. State is shared
 * through two SharedPreferences files, "AccountVists" (cachePrefs) and "AccountMsg" (msgPrefs),
 * which many methods read and write with synchronous commits.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.solnomex.account.HwNoticeActivity;
import com.solnomex.utils.CustomDialogBuilder;
import com.melredor.CustomerServiceActivity;
import com.melredor.MelreDorPay;
import com.melredor.NetMessageActivity;
import com.melredor.WebCustomDiaLog;
import com.melredor.menusdk.KFDiaLog;
import com.melredor.menusdk.MLMUSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.plugin.MLDataReport;
import com.melredor.sdk.plugin.UMLDownload;
import com.melredor.sdk.plugin.UMLPush;
import com.melredor.sdk.plugin.UMLShare;
import com.melredor.MelreDorUser;
import com.melredor.sdk.utils.PhoneIUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.StringUtils;
import com.melredor.sdk.utils.ThirdGetParamsTool;
import com.melredor.sdk.verify.MelreDorToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MLSDK {
    public static String TAG = "MLSDK";
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static MLSDK instance;
    private Application application;
    private Bundle metaData;
    private MLSDKParams sdkParams;
    /**
     * Game-side listeners, without duplicates or null (see setSDKListener); each notify method
     * calls them in registration order.
     */
    protected java.util.List listeners;
    /**
     * Activity-lifecycle receivers added through setActivityCallback; every on* lifecycle method
     * below forwards to each of them in order.
     */
    private java.util.List activityCallbacks;
    /**
     * Rebuilt from manifest metadata on each onAppAttachBaseContext call and then fed the
     * application-level callbacks.
     */
    private java.util.List applicationListeners;
    private List pendingList = new ArrayList();
    /**
     * Cached result of getLogicChannel; zero means "not resolved yet", so a resolved value of zero
     * is looked up again on every call.
     */
    private int logicChannel;
    /**
     * Loaded from the "vists" preference in init (default 1); postInit stores this value plus one
     * after a successful reply.
     */
    private int visits = 0;
    /**
     * Difference between the server's "time" field and requestStartTime, computed in postInit.
     */
    private long curTime = 0L;
    private String publicKey = null;
    private String extInfo = null;
    private String accessToken = null;
    String sdkUserID = null;
    MelreDorToken uToken = null;
    /**
     * Subtracted from the server time in postInit; while it stays 0, curTime equals the raw server
     * time.
     */
    long requestStartTime = 0L;
    /**
     * Backed by the "AccountVists" preference file; holds tokens, device ids, display flags and
     * role data as strings.
     */
    SharedPreferences cachePrefs;
    /**
     * Backed by the "AccountMsg" preference file; holds login uid, login type and
     * notice/service-view flags.
     */
    SharedPreferences msgPrefs;
    Dialog dialog;
    /**
     * When set, it is removed from mainHandler on destroy and on each new login so it cannot fire
     * for a stale session.
     */
    Runnable pendingRunnable;
    /**
     * Last role snapshot from submitExtraData (upgrade, enterGame, createRole); saveRoleInfo reads
     * it, and login or destroy clears it.
     */
    private MLUserExtraData roleData;
    /**
     * Cached by getMainURL once it holds a value starting with "http"; the gd, go and www hosts
     * are derived from it.
     */
    private String mainUrl = null;
    private String deviceId = null;
    String adVertisingId = null;
    /**
     * Filled from a ping reply; it falls back to 180000 when the reply has no usable value or
     * cannot be parsed.
     */
    private long nextPingDelay = 180000L;
    /**
     * Timestamp of the previous isFastClick call, in milliseconds; 0 before the first call.
     */
    private long lastClickTime;
    private final int fixedTimeout = 3000;
    /**
     * Cancelled and cleared both in onDestroy and in onLoginResult.
     */
    private Timer timer;
    /**
     * True from onSwitchAccount(Map) until the next onLoginResult.
     */
    private boolean switchingAccount;
    public static final int PAY_FINISH = 10110;
    /**
     * Bound to the main looper in the constructor, so runOnMainThread posts to the UI thread from
     * any calling thread.
     */
    private Handler mainHandler;
    /**
     * Shared pool for the SDK's AsyncTasks: 10 core threads, up to 12, idle extras dropped after 3
     * seconds, and a queue of 100. When the queue is full and all 12 threads are busy, the oldest
     * queued task is dropped to admit the new one.
     */
    public static Executor executor = new ThreadPoolExecutor(10, 12, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue(100), new ThreadPoolExecutor.DiscardOldestPolicy());

    static {
        // Runs once when the class is first loaded; if the native library is missing, the JVM
        // throws UnsatisfiedLinkError there and the class cannot be used.
        System.loadLibrary("MLFunc");
    }

    /**
     * Protected so other code goes through getInstance; the lists start empty and are filled by
     * the register methods and onAppAttachBaseContext.
     */
    protected MLSDK() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList();
        this.activityCallbacks = new ArrayList(1);
        this.applicationListeners = new ArrayList(2);
    }

    /**
     * Builds an application listener by reflection through its public no-argument constructor.
     * Null or empty names, and the caught reflection failures, yield null, which callers skip.
     */
    private static MLApplicationListener createListener(String className) {
        if (className != null && !MLSDKTools.isNullOrEmpty(className)) {
            // A leading dot is relative to the SDK package, e.g. ".Foo" becomes
            // "com.melredor.sdk.Foo".
            if (className.startsWith(".")) {
                className = "com.melredor.sdk".concat(String.valueOf(className));
            }

            try {
                // The cast requires the named class to implement MLApplicationListener.
                return (MLApplicationListener) Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Resolves the application label through its string resource id. Any failure gives null; for
     * example, a label written as a literal string has labelRes 0, getString(0) throws, and null
     * is returned, which saveRoleInfo then writes as an empty "gameName=" value.
     */
    private static String getAppLabel(Context context) {
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a String-valued map into an application/x-www-form-urlencoded query. It also writes
     * "accessToken" into the caller's map, so the map is changed as a side effect. Key order
     * follows the map's own iteration, so a HashMap gives no fixed order. Values must be Strings,
     * or the cast fails.
     */
    private String buildQueryParams(Map maps, boolean extFlag) {
        if (maps == null) {
            return "";
        } else {
            String exAToken;
            // The session token goes in first; a stored "ext_accessToken" replaces it unless
            // extFlag is true. getCache returns "" for a missing key or a missing activity, so
            // length() is never called on null here.
            exAToken = this.getAccessToken();
            maps.put("accessToken", exAToken);
            exAToken = this.getCache("ext_accessToken");
            if (exAToken.length() > 0 && !extFlag) {
                maps.put("accessToken", exAToken);
            }

            StringBuffer params = new StringBuffer();
            String key;
            Iterator iterator = maps.keySet().iterator();

            while (iterator.hasNext()) {
                key = (String) iterator.next();
                // "eventName" only routes the call in submitExtraData and is never sent; the
                // separator is added only after this check, so skipping it leaves no stray "&".
                if (!key.equalsIgnoreCase("eventName")) {
                    if (params.length() != 0) {
                        params.append("&");
                    }

                    if (maps.get(key) != null) {
                        try {
                            params.append(key);
                            params.append("=");
                            params.append(URLEncoder.encode((String) maps.get(key), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null value still emits its key, e.g. "roleName=".
                        params.append(key);
                        params.append("=");
                    }
                }
            }

            // URLEncoder writes spaces as "+", so "Lv 1" becomes "Lv+1" and then "Lv%201". A
            // literal plus in a value was already encoded as %2B, so only spaces are affected.
            return params.toString().replaceAll("\\+", "%20");
        }
    }

    /**
     * Stores a query string of game and role data under "hwkfdata" in cachePrefs, so cachePrefs
     * must already be open. Role fields are included only when the saved role data has a serverId;
     * otherwise only the game fields and the access token are stored.
     */
    final void saveRoleInfo() {
        Map extendMaps = new HashMap();
        String appLabel = getAppLabel(this.getContext());
        extendMaps.put("gameName", appLabel);
        extendMaps.put("packageName", "androidkf");
        extendMaps.put("gameType", "休闲");
        // serverId is the only key checked; the other role fields are copied as they are and may
        // be null, which buildQueryParams writes as bare "key=".
        if (this.roleData != null && this.roleData.getMapUserExtraData() != null && this.roleData.getMapUserExtraData().get("serverId") != null) {
            extendMaps.put("serverId", this.roleData.getMapUserExtraData().get("serverId"));
            extendMaps.put("serverName", this.roleData.getMapUserExtraData().get("serverName"));
            extendMaps.put("roleId", this.roleData.getMapUserExtraData().get("roleId"));
            extendMaps.put("roleName", this.roleData.getMapUserExtraData().get("roleName"));
            extendMaps.put("roleLevel", this.roleData.getMapUserExtraData().get("roleLevel"));
        }

        String xQuery = this.buildQueryParams(extendMaps, false);
        LogUtil.d(xQuery);
        // commit writes synchronously, so a reader that runs right after this sees the new value.
        this.cachePrefs.edit().putString("hwkfdata", xQuery).commit();
    }

    /**
     * Handles an authentication result for the given instance. Only a successful token replaces
     * sdkUserID and uToken, but the login uid is always saved and every listener is always
     * notified, on failure too. The follow-up dialogs, role save and menu then run only on
     * success.
     */
    static void onAuthResult(MLSDK sdk, MelreDorToken token) {
        if (token.isSuc()) {
            sdk.sdkUserID = token.getSdkUserID();
            sdk.uToken = token;
        }

        // A stored "ext_userId" wins over the token's user id for "sdk_login_uid".
        String extUserId = sdk.getCache("ext_userId");
        (TextUtils.isEmpty(extUserId) ? sdk.msgPrefs.edit().putString("sdk_login_uid", token.getUserID())
                : sdk.msgPrefs.edit().putString("sdk_login_uid", extUserId)).apply();

        // Listeners hear the result before any dialog is built, so a failed result reaches them
        // without UI side effects.
        Iterator iterator = sdk.listeners.iterator();

        while (iterator.hasNext()) {
            MelreDorListener listener = (MelreDorListener) iterator.next();
            listener.onAuthResult(token);
        }

        if (token.isSuc()) {
            // On this path uToken is the token just received, because success stored it above.
            if (sdk.uToken.getRealNameFlag() == 1) {
                CustomDialogBuilder builder = new CustomDialogBuilder(sdk.activity, "R.layout.ml_realname_warn", "");
                builder.setPositiveButton(new RealNameWarnConfirmListener(sdk), new RealNameWarnCancelListener(sdk));
                builder.createCommon().show();
            }

            String channel = Integer.toString(getInstance().getCurrChannel());
            // Only the last two decimal digits of the channel are used, e.g. channel 10233 gives
            // "33"; a single-digit channel is used whole.
            String channelSuffix = channel.substring(Math.max(0, channel.length() - 2), channel.length());
            Log.d(TAG, "gFlag:" + sdk.uToken.getGuestFlag() + "   isOverseas:" + getInstance().isOverseasChannel());
            // The guest-binding prompt needs four conditions together: binding not skipped, no
            // child flag from ThirdGetParamsTool, a guest token (flag 1), and either channel
            // suffix 33 or an overseas channel.
            if (!sdk.isSkipBindUser() && !ThirdGetParamsTool.isContainsChild() && sdk.uToken.getGuestFlag() == 1
                    && (Integer.valueOf(channelSuffix) == 33 || getInstance().isOverseasChannel())) {
                CustomDialogBuilder builder = new CustomDialogBuilder(sdk.activity, "R.layout.ml_hw_dialog_toast", "");
                builder.setPositiveButton(new GuestBindConfirmListener(sdk), new GuestBindCancelListener(sdk));
                builder.createCommon().show();
            }

            // Saved after the dialogs are shown, so the stored role query uses the access token
            // that is current at this point.
            sdk.saveRoleInfo();
            Log.d(TAG, "isShowMenu:" + Integer.valueOf(channelSuffix) + getInstance().isOverseasChannel());
            // The floating menu needs the same channel test plus the "showFloatView" flag that
            // postInit sets from bit 512 of the init flag.
            if ((Integer.valueOf(channelSuffix) == 33 || getInstance().isOverseasChannel())
                    && sdk.cachePrefs.getString("showFloatView", "").equals("true")) {
                MLMUSDK.getInstance().init(sdk.getContext());
                MLMUSDK.getInstance().showMenuView(100.0F);
                // The flag is cleared after the menu is shown, so the menu appears once for each
                // init that sets it, not on every later login.
                sdk.cachePrefs.edit().putString("showFloatView", "").commit();
            }
        }
    }

    /**
     * Only a non-empty id is persisted, while the in-memory field takes whatever is passed,
     * including null or "".
     */
    static void saveAdVertisingId(MLSDK sdk, String id) {
        if (id != null && id.length() > 0) {
            sdk.cachePrefs.edit().putString("AdVertisingID", id).commit();
        }

        sdk.adVertisingId = id;
    }

    /**
     * Failure path of init: the reply goes to uiHandler (an InitFailHandler) as message 32;
     * postInit always passes "" here.
     */
    private void sendInitResult(String retMsg) {
        Message msg = new Message();
        msg.what = 32;
        msg.obj = retMsg;
        if (this.uiHandler != null) {
            this.uiHandler.sendMessage(msg);
        }

    }

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }

        return instance;
    }

    /**
     * Only "captcha" is handled; other method names are ignored, and the callback is not invoked
     * for them. The query is built with extFlag true, so the session access token is used even
     * when an ext token is stored, and it is cached under "webContentData" before the dialog
     * opens.
     */
    public void callMethod(final String methodName, final Map maps, final MLMethodCallBack callback) {
        Log.d(TAG, "callMethod:".concat(String.valueOf(methodName)));
        if ("captcha".equals(methodName)) {
            this.setCache("webContentData", this.buildQueryParams(maps, true));
            (new WebCustomDiaLog.Builder(this.getContext(), callback)).createCommon().show();
        }
    }

    /**
     * Shows the new-version prompt; the confirm listener receives the download url, and the int
     * argument is not read.
     */
    public void customDialog(int id, String newVersionUrl) {
        CustomDialogBuilder builder = new CustomDialogBuilder(this.activity, "R.layout.ml_init_down_toast_warn", "");
        builder.setPositiveButton(new NewVersionConfirmListener(this, newVersionUrl), new NewVersionCancelListener(this));
        builder.createCommon().show();
    }

    /**
     * Shows the init-failure prompt with retry and exit listeners; message is passed to the dialog
     * builder as its text.
     */
    public void customDialog(String message) {
        CustomDialogBuilder builder = new CustomDialogBuilder(this.activity, "R.layout.ml_init_toast_warn", message);
        builder.setPositiveButton(new InitRetryListener(this), new InitExitListener(this));
        builder.createCommon().show();
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Prefers the persisted id. If nothing is stored and support is not flagged "true", the
     * in-memory field is returned, which may be null. If support is "true" but nothing is stored,
     * "" is returned and also written into the field. The argument is not read; init passes null.
     */
    public String getAdVertisingID(Activity context) {
        String isSupport = this.cachePrefs.getString("isSupport_AdVertisingID", "false");
        String adid = this.cachePrefs.getString("AdVertisingID", "");
        if (TextUtils.isEmpty(adid) && !"true".equals(isSupport)) {
            return this.adVertisingId;
        }

        this.adVertisingId = adid;
        return adid;
    }

    /**
     * 0 when params are not loaded or have no ML_APPID; getMainURL builds overseas host names from
     * this value.
     */
    public int getAppID() {
        return this.sdkParams != null && this.sdkParams.contains("ML_APPID") ? this.sdkParams.getInt("ML_APPID") : 0;
    }

    public String getAppKey() {
        return this.sdkParams != null && this.sdkParams.contains("ML_APPKEY") ? this.sdkParams.getString("ML_APPKEY") : "";
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Returns "" both when no activity is set and when the key is missing, so callers cannot tell
     * these cases apart. The preference file is opened here if it is not open yet.
     */
    public String getCache(String name) {
        if (this.activity == null) {
            return "";
        } else {
            if (this.cachePrefs == null) {
                this.cachePrefs = this.activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
            }

            return this.cachePrefs.getString(name, "");
        }
    }

    public Activity getContext() {
        return this.activity;
    }

    public long getCurTime() {
        return this.curTime;
    }

    public int getCurrChannel() {
        return this.sdkParams != null && this.sdkParams.contains("ML_Channel") ? this.sdkParams.getInt("ML_Channel") : 0;
    }

    /**
     * The channel and the version name are joined with no separator. For example, channel 1033,
     * version "1.2" and BId "7" give "10331.2_7"; without a BId the result is "10331.2".
     */
    public String getCurrChannelBid() {
        return this.sdkParams != null && this.sdkParams.contains("BId") ? String.valueOf(getCurrChannel()) + MLSDKTools.getAppVersionName(this.activity) + "_" + this.sdkParams.getString("BId") : String.valueOf(getCurrChannel()) + MLSDKTools.getAppVersionName(this.activity);
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public String getGdMainUrl() {
        return getMainURL().contains("overseas.example") ? getMainURL().replace(("https://" + this.getAppID() + ".sdk"), "https://gdsdk") : getMainURL().replace("https://sdk", "https://gdsdk");
    }

    /**
     * Same rewrite as getGdMainUrl, but to the "go" host.
     */
    public String getGoMainUrl() {
        return getMainURL().contains("overseas.example") ? getMainURL().replace(("https://" + this.getAppID() + ".sdk"), "https://go") : getMainURL().replace("https://sdk", "https://go");
    }

    /**
     * Chooses a device id only for channel suffix 33 or 46 or an overseas channel; any other
     * channel gets the current deviceId field back, which may be null. The argument is not read.
     */
    public String getImei(Activity context) {
        String channel = Integer.toString(this.getInstance().getCurrChannel());
        String channelSuffix = channel.substring(Math.max(0, channel.length() - 2), channel.length());

        try {
            // The suffix is the last two digits of the channel, so channels 1033 and 33 both match
            // here.
            if (Integer.valueOf(channelSuffix) == 33 || Integer.valueOf(channelSuffix) == 46 || this.getInstance().isOverseasChannel()) {
                // An id already stored under "deviceAdId" is reused before anything else.
                this.deviceId = this.cachePrefs.getString("deviceAdId", "");
                if (!StringUtils.isNullorEmpty(this.deviceId)) {
                    return this.deviceId;
                }

                // With no advertising id in memory, the id is kept under "customDeviceId" and
                // created only the first time; both keys get their values from
                // PhoneIUtils.getDefaultId.
                if (StringUtils.isNullorEmpty(this.adVertisingId)) {
                    this.deviceId = this.cachePrefs.getString("customDeviceId", "");
                    if (!StringUtils.isNullorEmpty(this.deviceId)) {
                        return this.deviceId;
                    }

                    this.deviceId = PhoneIUtils.getDefaultId();
                    this.cachePrefs.edit().putString("customDeviceId", this.deviceId).commit();
                    return this.deviceId;
                }

                // With an advertising id present, a fresh id is stored under "deviceAdId", so
                // later calls take the early return above. If the new id is empty, it falls
                // through to the final return.
                this.deviceId = PhoneIUtils.getDefaultId();
                this.cachePrefs.edit().putString("deviceAdId", this.deviceId).commit();
                if (!StringUtils.isNullorEmpty(this.deviceId)) {
                    return this.deviceId;
                }
            }
        } catch (SecurityException e) {
            // Same choice as above, but without first looking up "deviceAdId".
            if (Integer.valueOf(channelSuffix) == 33 || Integer.valueOf(channelSuffix) == 46 || this.getInstance().isOverseasChannel()) {
                if (StringUtils.isNullorEmpty(this.adVertisingId)) {
                    this.deviceId = this.cachePrefs.getString("customDeviceId", "");
                    if (!StringUtils.isNullorEmpty(this.deviceId)) {
                        return this.deviceId;
                    }

                    this.deviceId = PhoneIUtils.getDefaultId();
                    this.cachePrefs.edit().putString("customDeviceId", this.deviceId).commit();
                    return this.deviceId;
                }

                this.deviceId = PhoneIUtils.getDefaultId();
                this.cachePrefs.edit().putString("deviceAdId", this.deviceId).commit();
                if (!StringUtils.isNullorEmpty(this.deviceId)) {
                    return this.deviceId;
                }
            }
        }

        // Reached for other channels, or when a new "deviceAdId" value is empty.
        return this.deviceId;
    }

    /**
     * A positive value is cached after the first lookup. The channel string from MLSDKTools must
     * be numeric, or Integer.valueOf throws; an empty string gives 0.
     */
    public int getLogicChannel() {
        if (this.logicChannel > 0) {
            return this.logicChannel;
        } else {
            String channel = MLSDKTools.getLogicChannel(this.application, "MLchannel_");
            this.logicChannel = !TextUtils.isEmpty(channel) ? Integer.valueOf(channel) : 0;
            return this.logicChannel;
        }
    }

    public String getMainURL() {
        // The "http" prefix check also stops the app id from being inserted twice, because the
        // stored overseas URL already contains it.
        if (this.mainUrl != null && this.mainUrl.startsWith("http")) {
            return this.mainUrl;
        } else if (this.sdkParams != null && this.sdkParams.contains("ML_URL")) {
            this.mainUrl = this.sdkParams.getString("ML_URL");
            if (this.mainUrl != null && this.mainUrl.equals("https://cn-main.example")) {
                LogUtil.d("s:" + this.mainUrl);
            } else {
                // overseas hosts get the app id inserted as a sub-domain
                if (this.mainUrl != null && this.mainUrl.contains("overseas.example")) {
                    this.mainUrl = this.mainUrl.replace("ps://", "ps://" + this.getAppID() + ".");
                }

                LogUtil.d("main:" + this.mainUrl);
            }

            return this.mainUrl;
        } else {
            // Returns "" without caching when ML_URL is absent, so later calls read the params
            // again.
            return "";
        }
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    /**
     * Returns "" instead of null when no activity is set or the platform gives no name.
     */
    public String getPackageName() {
        if (this.activity == null) {
            Log.e(TAG, "context is null ,get packageName fail");
            return "";
        } else {
            String packageName = this.activity.getPackageName();
            return packageName == null ? "" : packageName;
        }
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public MLUserExtraData getRoleData() {
        return this.roleData;
    }

    public MLSDKParams getSDKParams() {
        return this.sdkParams;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public String getSDKVersionCode() {
        return this.sdkParams != null && this.sdkParams.contains("ML_SDK_VERSION_CODE") ? this.sdkParams.getString("ML_SDK_VERSION_CODE") : "";
    }

    public MelreDorToken getUToken() {
        return this.uToken;
    }

    public int getVists() {
        return this.visits;
    }

    public String getWWWMainUrl() {
        return getMainURL().contains("overseas.example") ? getMainURL().replace(("https://" + this.getAppID() + ".sdk"), "https://www") : getMainURL().replace("https://sdk", "https://www");
    }

    /**
     * Records in "showHwNoticeActivity" whether a notice was shown. Only a reply whose "result" is
     * 200 sets it to "true" and opens HwNoticeActivity with the raw reply. Empty, other codes, bad
     * JSON, or any exception while starting the activity (including a missing activity) store
     * "false".
     */
    public void http_Notice(String result) {
        try {
            if (result == null || result.isEmpty()) {
                Log.e(TAG, "Notice result is null");
                this.msgPrefs.edit().putString("showHwNoticeActivity", "false").commit();
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            int flag = jsonObject.getInt("result");
            if (flag != 200) {
                Log.e(TAG, "Notice result is null");
                this.msgPrefs.edit().putString("showHwNoticeActivity", "false").commit();
                return;
            }

            // The flag is written before the activity starts; if startActivity then throws, the
            // catch sets it back to "false".
            this.msgPrefs.edit().putString("showHwNoticeActivity", "true").commit();
            Intent intent = new Intent(this.getContext(), HwNoticeActivity.class);
            intent.putExtra("data", result);
            this.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Notice result is null");
            this.msgPrefs.edit().putString("showHwNoticeActivity", "false").commit();
        }

    }

    /**
     * Message, title, close flag and button string id from the last ping reply, read by
     * PingMessageRunnable on the main thread.
     */
    String pingMessage;
    String pingTitle;
    boolean pingCloseFlag = false;
    int pingButtonRes;
    /**
     * Receives the message from sendInitResult when init fails.
     */
    Handler uiHandler = new InitFailHandler(this);
    /**
     * Set by init; getContext, the dialogs, getCache and setCache all read it.
     */
    Activity activity;

    /**
     * Handles a ping reply. Null, empty or "sdkerror"-prefixed input leaves everything unchanged.
     * Result 200 updates the ping delay, 302 prepares a message dialog, 301 opens a web page, and
     * any other code is ignored.
     */
    public void http_Ping(String result) {
        if (result != null && !result.isEmpty() && !result.startsWith("sdkerror")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int flag = jsonObject.getInt("result");
                if (flag == 200) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    // optLong yields 0 when "nextPing" is missing, which the next check turns back
                    // into the default.
                    this.nextPingDelay = jsonData.optLong("nextPing");
                    if (this.nextPingDelay == 0L) {
                        this.nextPingDelay = 180000L;
                    }

                    return;
                }

                String btnName;
                if (flag == 302) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    // The message text comes from the top level of the reply, while title and
                    // close flag come from "data".
                    this.pingMessage = jsonObject.optString("msg");
                    this.pingTitle = jsonData.optString("title");
                    this.pingCloseFlag = jsonData.optBoolean("closeFlag");
                    this.pingButtonRes = ResourceHelper.getIdentifier(getInstance().getContext(), "R.string.ml_tt_ping_btn");
                    // When closeFlag is true the button uses the exit string, otherwise the
                    // ordinary ping button string.
                    if (this.pingCloseFlag) {
                        btnName = "R.string.ml_tt_ping_exit";
                    } else {
                        btnName = "R.string.ml_tt_ping_btn";
                    }

                    this.pingButtonRes = ResourceHelper.getIdentifier(getInstance().getContext(), btnName);
                    getInstance().runOnMainThread(new PingMessageRunnable(this));
                    return;
                }

                // Opens NetMessageActivity from the stored activity with the url and title in the
                // data object; missing fields arrive as "".
                if (flag == 301) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String url = jsonData.optString("url");
                    String title = jsonData.optString("title");
                    Intent intent = new Intent();
                    intent.setClass(getInstance().getContext(), NetMessageActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    getInstance().getContext().startActivity(intent);
                    return;
                }

                return;
            } catch (JSONException e) {
                // Only a JSON error resets the delay; the 301 and 302 paths leave it unchanged.
                this.nextPingDelay = 180000L;
            }
        }

    }

    /**
     * Starts the SDK for this activity. It loads preferences and params only if
     * onAppAttachBaseContext has not already done so, initializes each plugin singleton in a fixed
     * order, and then starts either the init task or an advertising-id lookup. It also resets the
     * guest flag and the login type.
     */
    public void init(Activity context) {
        this.activity = context;
        Log.d(TAG, "=====s初始化 start=====");
        // When any of the three values is missing, all of them are reloaded from the activity, and
        // the application is taken from the activity as well.
        if (this.cachePrefs == null || this.msgPrefs == null || this.sdkParams == null) {
            this.application = context.getApplication();
            this.cachePrefs = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
            this.msgPrefs = context.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
            this.sdkParams = MLPluginFactory.getInstance().getSDKParams(context);
            this.metaData = MLPluginFactory.getInstance().getMetaData(context);
        }

        // Plugin info is loaded before the plugin singletons are initialized.
        MLPluginFactory.getInstance().loadPluginInfo(context);
        UMLPush.getInstance().init();
        MelreDorUser.getInstance().init();
        MelreDorPay.getInstance().init();
        UMLShare.getInstance().init();
        MLAnalytics.getInstance().init();
        UMLDownload.getInstance().init();
        MLDataReport.getInstance().init();
        // Passing null is fine because getAdVertisingID does not read its argument.
        String adid = this.getAdVertisingID(null);
        Log.e(TAG, "adid:".concat(String.valueOf(adid)));
        String isSupport = this.cachePrefs.getString("isSupport_AdVertisingID", "false");
        // InitTask runs on the shared executor only when an advertising id is known or support is
        // flagged "true". Otherwise a separate thread runs AdVertisingIdRunnable, and InitTask is
        // not started here.
        if (!TextUtils.isEmpty(adid) || "true".equals(isSupport)) {
            try {
                Log.d(TAG, "======AdVertisingID=========".concat(String.valueOf(adid)));
                (new InitTask(this)).executeOnExecutor(executor, new Void[0]);
            } catch (Exception e) {
                Log.e(TAG, "init fail:" + e.getMessage());
            }
        } else {
            (new Thread(new AdVertisingIdRunnable(this, context))).start();
        }

        // "vists" defaults to 1 before the first successful init; postInit stores this value plus
        // one.
        this.visits = this.cachePrefs.getInt("vists", 1);
        // Each init resets "guestFlag" to "0" and clears the stored login type.
        this.setCache("guestFlag", "0");
        this.msgPrefs.edit().putString("sdk_login_type", "").commit();
    }

    public boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * getMainURL falls back to "" rather than null, so missing ML_URL params still give true.
     */
    public boolean isAuth() {
        return this.getMainURL() != null;
    }

    /**
     * Returns true when at least 3000 ms have passed since the previous call; the first call is
     * always true because lastClickTime starts at 0. The timestamp updates on every call, so calls
     * 1000 ms apart keep returning false.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastClickTime >= 3000L) {
            flag = false;
        }

        this.lastClickTime = currentTime;
        return !flag;
    }

    /**
     * True only when the metadata value is exactly "haiwai".
     */
    public boolean isOverseasChannel() {
        return this.metaData != null && this.metaData.containsKey("app_channel_overseas") ? this.metaData.getString("app_channel_overseas").equals("haiwai") : false;
    }

    public boolean isSkipBindUser() {
        return this.sdkParams != null && this.sdkParams.contains("ML_SkipBindUser") ? this.sdkParams.getBoolean("ML_SkipBindUser") : false;
    }

    public boolean isSwitchAccount() {
        return this.switchingAccount;
    }

    /**
     * Matches by substring, so "Main" matches "com.x.MainActivity". It reads the first running
     * task through ActivityManager, which on newer Android versions reports only the caller's own
     * tasks.
     */
    public boolean isTopActivity(String className) {
        ActivityManager am = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Log.d("classname", "isTopActivity = " + cn.getClassName());
        boolean isTop = cn.getClassName().contains(className);
        Log.d("classname", "isTop = " + isTop);
        return isTop;
    }

    /**
     * Like the other lifecycle methods below, it hands the call to each registered activity
     * callback in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Called from the host Application's attachBaseContext. It installs MultiDex, loads
     * preferences and params from the base context, and builds the application listener list from
     * the metadata. Metadata must be non-null, because containsKey is called on it directly.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        Log.d(TAG, "application onAppAttachBaseContext");
        // Installed first so classes in secondary dex files can be resolved before the listeners
        // are created by reflection.
        MultiDex.install(application);
        // Cleared so a repeated attach does not register each listener twice.
        this.applicationListeners.clear();
        this.application = application;
        this.cachePrefs = base.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        this.msgPrefs = base.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
        this.sdkParams = MLPluginFactory.getInstance().getSDKParams(base);
        this.metaData = MLPluginFactory.getInstance().getMetaData(base);
        if (this.metaData.containsKey("ML_APPLICATION_PROXY_NAME")) {
            String items = this.metaData.getString("ML_APPLICATION_PROXY_NAME");
            // A comma-separated list; empty entries are skipped, so "a,,b" yields two listeners.
            String[] proxyNames = items.split(",");
            int len = proxyNames.length;

            String name;
            for (int i = 0; i < len; ++i) {
                name = proxyNames[i];
                if (!TextUtils.isEmpty(name)) {
                    Log.d("MLSDK", "add a new application listener:".concat(String.valueOf(name)));
                    MLApplicationListener listener = createListener(name);
                    if (listener != null) {
                        this.applicationListeners.add(listener);
                    }
                }
            }
        }

        // The game's own application listener is appended after the proxies, so it receives each
        // callback last.
        if (this.metaData.containsKey("ML_Game_Application")) {
            String name = this.metaData.getString("ML_Game_Application");
            MLApplicationListener listener = createListener(name);
            if (listener != null) {
                Log.e(TAG, "add a game application listener:".concat(String.valueOf(name)));
                this.applicationListeners.add(listener);
            }
        }

        // Each listener gets the base context, not the application, at this point.
        Iterator iterator = this.applicationListeners.iterator();

        while (iterator.hasNext()) {
            MLApplicationListener appListener = (MLApplicationListener) iterator.next();
            appListener.onProxyAttachBaseContext(base);
        }

    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Iterator iterator = this.applicationListeners.iterator();

        while (iterator.hasNext()) {
            MLApplicationListener appListener = (MLApplicationListener) iterator.next();
            appListener.onProxyConfigurationChanged(newConfig);
        }

    }

    public void onAppCreate(Application application) {
        Log.d(TAG, "application oncreate");
        Iterator iterator = this.applicationListeners.iterator();

        while (iterator.hasNext()) {
            MLApplicationListener appListener = (MLApplicationListener) iterator.next();
            appListener.onProxyCreate();
        }

    }

    public void onBackPressed() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onBackPressed();
            }
        }

    }

    /**
     * The binding request runs as BindAuthTask on the shared executor with the caller's map.
     */
    public void onBindAccount(Map maps) {
        (new BindAuthTask(this)).executeOnExecutor(executor, new Map[]{maps});
    }

    /**
     * Asks each listener in turn and keeps only the last listener's answer; with no listeners the
     * result is null.
     */
    public Bitmap onBitmap() {
        Bitmap bitmap = null;

        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); bitmap = listener.onBitmap()) {
            listener = (MelreDorListener) iterator.next();
        }

        return bitmap;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onConfigurationChanged(newConfig);
            }
        }

    }

    public void onCreate() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onCreate();
            }
        }

    }

    public void onCustomData(String customDataString) {
        MelreDorListener listener;
        // The call sits in the loop's update clause, which runs after the body fetches the
        // listener, so each listener is called exactly once; the other notify loops below work the
        // same way.
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onCustomData(customDataString)) {
            listener = (MelreDorListener) iterator.next();
        }

    }

    /**
     * Cancels the pending runnable and the timer before forwarding, so they cannot fire into a
     * destroyed activity. It then tears down the floating menu and drops the role data.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy....");
        if (this.pendingRunnable != null) {
            this.mainHandler.removeCallbacks(this.pendingRunnable);
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onDestroy();
            }
        }

        MLMUSDK.getInstance().destory();
        this.roleData = null;
    }

    public void onInitResult(MLInitResult result) {
        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onInitResult(result)) {
            listener = (MelreDorListener) iterator.next();
        }

    }

    /**
     * The switching flag is cleared before listeners run, so they see isSwitchAccount() as false.
     * Authentication starts only when isAuth holds, and afterwards the pending runnable, the timer
     * and the old role data are cleared for the new account.
     */
    public void onLoginResult(Map loginInfo) {
        this.switchingAccount = false;

        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onLoginResult(loginInfo)) {
            listener = (MelreDorListener) iterator.next();
        }

        if (this.isAuth()) {
            (new AuthTask(this)).executeOnExecutor(executor, new Map[]{loginInfo});
        }

        if (this.pendingRunnable != null) {
            this.mainHandler.removeCallbacks(this.pendingRunnable);
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.roleData = null;
    }

    /**
     * Acts only when there is no token or the token is still marked successful. The first logout
     * marks it unsuccessful, so a second logout neither clears the cache again nor notifies the
     * listeners twice.
     */
    public void onLogout() {
        if (this.uToken == null || this.uToken.isSuc()) {
            // Clearing the refresh and ext access tokens means the next buildQueryParams falls
            // back to the session access token.
            this.setCache("refreshToken", "");
            this.setCache("ext_accessToken", "");
            if (this.getInstance().getUToken() != null) {
                this.getInstance().getUToken().setSuc(false);
                this.getInstance().getUToken().setToken("");
            }

            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                MelreDorListener listener = (MelreDorListener) iterator.next();
                listener.onLogout();
            }

        }
    }

    public void onNewIntent(Intent intent) {
        if (this.activityCallbacks != null) {
            Iterator iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onNewIntent(intent);
            }
        }

    }

    public void onPause() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onPause();
            }
        }

    }

    public void onPayResult(MLPayResult payResult) {
        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onPayResult(payResult)) {
            listener = (MelreDorListener) iterator.next();
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        // Registered callbacks are notified first, then PermissionManager gets the same arguments.
        PermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onRestart();
            }
        }

    }

    public void onResult(int code, String msg) {
        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onResult(code, msg)) {
            listener = (MelreDorListener) iterator.next();
        }

    }

    public void onResume() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onResume();
            }
        }

    }

    public void onSaveInstanceState(Bundle bundle) {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onSaveInstanceState(bundle);
            }
        }

    }

    public void onScreenCapturer(IScreenCapturerCallBack callBack) {
        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onScreenCapturer(callBack)) {
            listener = (MelreDorListener) iterator.next();
        }

    }

    public void onStart() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onStart();
            }
        }

    }

    public void onStop() {
        Iterator iterator;
        if (this.activityCallbacks != null) {
            for (iterator = this.activityCallbacks.iterator(); iterator.hasNext(); ) {
                MLActivityCallback callback = (MLActivityCallback) iterator.next();
                callback.onStop();
            }
        }

    }

    public void onSwitchAccount() {
        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onSwitchAccount()) {
            listener = (MelreDorListener) iterator.next();
        }

    }

    /**
     * Marks a switch in progress, notifies the listeners, and always starts authentication; unlike
     * onLoginResult there is no isAuth check. The flag stays true until the next onLoginResult.
     */
    public void onSwitchAccount(Map map) {
        this.switchingAccount = true;

        MelreDorListener listener;
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onSwitchAccount(map)) {
            listener = (MelreDorListener) iterator.next();
        }

        (new AuthTask(this)).executeOnExecutor(executor, new Map[]{map});
    }

    /**
     * Parses the init reply. Null, a non-200 result, or any parse error goes to
     * sendInitResult(""). On success it stores timing, keys and display flags, then passes the raw
     * reply to the listeners through onInitResult.
     */
    public void postInit(String retMsg) {
        try {
            if (retMsg == null) {
                this.sendInitResult("");
                return;
            }

            JSONObject jsonObject = new JSONObject(retMsg);
            int flag = jsonObject.getInt("result");
            if (flag != 200) {
                Log.e(TAG, "初始化失败:result =  ".concat(String.valueOf(flag)));
                this.sendInitResult("");
                return;
            }

            // The visit count is committed before the other fields are read, so a reply missing
            // "extInfo" still counts a visit while reporting failure.
            this.cachePrefs.edit().putInt("vists", this.visits + 1).commit();
            JSONObject jsonData = jsonObject.getJSONObject("data");
            // For example, server time 5000 with requestStartTime 1200 gives curTime 3800.
            this.curTime = jsonData.getLong("time") - this.requestStartTime;
            this.publicKey = jsonData.getString("publicKey");
            // getString and getInt throw when a key is missing, and the catch treats that as an
            // init failure; optString lets "gameUrl" be absent.
            this.extInfo = jsonData.getString("extInfo");
            String gameUrl = jsonData.optString("gameUrl");
            int tchannelFlag = jsonData.getInt("flag");
            Log.d(TAG, "tchannelFlag:".concat(String.valueOf(tchannelFlag)));
            // single bits of the flag switch the game notice, the float view and the service view
            if (tchannelFlag >= 0 && (tchannelFlag & 256) == 256) {
                (new GameNoticeTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

            if (tchannelFlag >= 0 && (tchannelFlag & 512) == 512) {
                this.cachePrefs.edit().putString("showFloatView", "true").commit();
            }

            if (tchannelFlag >= 0 && (tchannelFlag & 1024) == 1024) {
                Log.d(TAG, "showServiceView");
                this.msgPrefs.edit().putString("showServiceView", "true").commit();
            }

            // "showFBIcon" defaults to "true" and is set to "false" only when gameUrl equals
            // "showFBIcon", ignoring case.
            this.cachePrefs.edit().putString("showFBIcon", "true").commit();
            if (!TextUtils.isEmpty(gameUrl) && gameUrl.equalsIgnoreCase("showFBIcon")) {
                this.cachePrefs.edit().putString("showFBIcon", "false").commit();
            }

            Log.d(TAG, "=====sdk初始化完成=====");
            // Listeners receive the unparsed reply as the init extension.
            MLInitResult initResult = new MLInitResult();
            initResult.setExtension(retMsg);
            this.getInstance().onInitResult(initResult);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            this.sendInitResult("");
        }
    }

    /**
     * mainHandler is always set by the constructor, so the runnable is posted and runs later, even
     * when the caller is already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (this.mainHandler != null) {
            this.mainHandler.post(runnable);
        } else if (this.activity != null) {
            this.activity.runOnUiThread(runnable);
        }

    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /**
     * Null and already-registered callbacks (by equals) are ignored, so repeated registration does
     * not double the forwards.
     */
    public void setActivityCallback(MLActivityCallback activityCallback) {
        if (!this.activityCallbacks.contains(activityCallback) && activityCallback != null) {
            this.activityCallbacks.add(activityCallback);
        }

    }

    /**
     * Does nothing without an activity. This overload writes cachePrefs, which getCache reads.
     */
    public void setCache(String name, String value) {
        if (this.activity == null) {
            return;
        }

        if (this.cachePrefs == null) {
            this.cachePrefs = this.activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        }

        this.cachePrefs.edit().putString(name, value).commit();
    }

    /**
     * This boolean overload writes msgPrefs instead, so values stored through it cannot be read
     * back with getCache.
     */
    public void setCache(String name, boolean value) {
        if (this.activity == null) {
            return;
        }

        if (this.msgPrefs == null) {
            this.msgPrefs = this.activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
        }

        this.msgPrefs.edit().putBoolean(name, value).commit();
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void setSDKListener(MelreDorListener SDKListener) {
        if (!this.listeners.contains(SDKListener) && SDKListener != null) {
            this.listeners.add(SDKListener);
        }

    }

    /**
     * The dialog cannot be cancelled, so it closes only through its ok button.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getContext());
        builder.setTitle("tip");
        builder.setMessage(message);
        builder.setPositiveButton("ok", new TipDialogOkListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Posted through runOnMainThread, so it can be called from a background task.
     */
    public void showTips(String tips) {
        this.runOnMainThread(new ShowTipsRunnable(this, tips));
    }

    /**
     * Routes a game event by its "eventName". Null or empty names do nothing. "kf" and
     * "webActivity" open the customer-service screen. All other names go through the hwkf dialog
     * check, the server upload for five event names, and the role-data bookkeeping. Map values
     * must be Strings for buildQueryParams and the casts below.
     */
    public void submitExtraData(MLUserExtraData extraData) {
        Map maps = extraData.getMapUserExtraData();
        String eventName = (String) maps.get("eventName");
        Log.d(TAG, "eventName:".concat(String.valueOf(eventName)));
        // Both "kf" and "webActivity" skip everything else, including the upload.
        if (eventName != null && eventName.length() != 0) {
            if (!eventName.equals("kf") && !eventName.equals("webActivity")) {
                // The hwkf dialog appears only for channel suffix 33 or an overseas channel. The
                // event then falls through the later checks, but it matches none of them.
                if (eventName.equals("hwkf")) {
                    String channel = Integer.toString(this.getInstance().getCurrChannel());
                    String channelSuffix = channel.substring(Math.max(0, channel.length() - 2), channel.length());
                    if (Integer.valueOf(channelSuffix) == 33 || this.getInstance().isOverseasChannel()) {
                        KFDiaLog.Builder builder = new KFDiaLog.Builder(this.getContext());
                        builder.setPositiveButton(new KFDialogCloseListener(this));
                        builder.createCommon().show();
                    }
                }

                try {
                    // Only these five events are sent, as EventSubmitTask on the shared executor;
                    // an exception while scheduling is logged, and the role bookkeeping still
                    // runs.
                    if (eventName.equals("createRole") || eventName.equals("upgrade") || eventName.equals("enterGame") || eventName.equals("exitGame") || eventName.equals("itemChange")) {
                        (new EventSubmitTask(this)).executeOnExecutor(executor, new MLUserExtraData[]{extraData});
                    }
                } catch (Exception e) {
                    Log.e(TAG, "submitExtraData fail:" + e.getMessage());
                }

                if (eventName.equals("upgrade")) {
                    this.roleData = extraData;
                    this.saveRoleInfo();
                } else if (eventName.equals("enterGame") || eventName.equals("createRole")) {
                    this.roleData = extraData;
                    this.saveRoleInfo();
                    this.cachePrefs.edit().putString("serverId", (String) maps.get("serverId")).commit();
                    this.cachePrefs.edit().putString("roleId", (String) maps.get("roleId")).commit();
                    MLCheck.getInstance().dealCheckRequest(maps);
                    if (this.timer != null) {
                        return;
                    }
                }

            } else {
                // The map gains an "accessToken" entry here, and the query becomes the
                // "extContentUrl" extra, with the event name as the screen type.
                String extQuery = this.buildQueryParams(maps, false);
                LogUtil.e(extQuery);
                Intent intent = new Intent(this.getContext(), CustomerServiceActivity.class);
                intent.putExtra("extContentUrl", extQuery);
                intent.putExtra("type", eventName);
                this.getContext().startActivity(intent);
            }
        }
    }
}
