/*
 * Drives the SDK login entry point from static state: init stores the listener and store keys, and
 * Login reads the "AccountMsg" preferences to choose one path. It may show the privacy screen,
 * wait on the notice screen, auto-login from a cached refresh token or open the login window.
 * Auto-login and the login window are posted as runnables onto the main or UI thread, while
 * requestLogin runs its request on a new thread. logout clears the cached login type and token and
 * signs out of the matching Facebook or Google SDK.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.ml.utils.CusLoadingDialog;
import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.MLSDK;

public class HWGame {

    /**
     * Replaced on every init and Login call, so only the latest listener is kept.
     */
    public static HWOnLoginListener loginCallBack;

    /**
     * 缓存的登录类型
     */
    private static String login_type_jump;

    protected static String skusStr;
    protected static String google_web_client_id;
    protected static String google_billing_public_key;

    public static void init(Activity act, String webClientId,
                            String billingPublicKey, String skus, HWOnLoginListener mlLoginListener) {
        loginCallBack = mlLoginListener;
        google_web_client_id = webClientId;
        google_billing_public_key = billingPublicKey;
        skusStr = skus;
    }

    /**
     * Assigned only in Login after its early checks, so logout needs such a call to have run
     * first.
     */
    static SharedPreferences loginpreferences;

    /**
     * true 表示使用缓存走自动登录流程
     */
    static boolean autoLogin = false;
    /**
     * Login returns at once while this is true; autoLogin resets it to false.
     */
    static boolean isAutoLogining = false;
    static CusLoadingDialog loadingDialog;

    /**
     * 初始化sdk登录
     *
     * @param act
     */
    public static void Login(Activity act, HWOnLoginListener mlLoginListener) {
        loginCallBack = mlLoginListener;
        Log.e("HWGame", "login");
        if (act == null) {
            Log.e("HWGame", "activity is null");
            return;
        }
        if (HWSdkUtils.isFastClick()) {
            return;
        }
        if (isAutoLogining) {
            return;
        }
        // The same preferences file that HwNoticeActivity and HwRegistActivity write keys into.
        loginpreferences = act.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
        login_type_jump = loginpreferences.getString("sdk_login_type", "");

        String showHwNoticeActivity = loginpreferences.getString("showHwNoticeActivity", "");
        String HwNoticeActivity = loginpreferences.getString("HwNoticeActivity", "");
        String showServiceView = loginpreferences.getString("showServiceView", "");

        //添加隐私协议界面
        boolean service = loginpreferences.getBoolean("service", false);
        boolean praService = loginpreferences.getBoolean("praService", false);
        boolean fwService = loginpreferences.getBoolean("fwService", false);
        Log.d("MLSDK", "agreeService:" + service + "  praService:" + praService + "  fwService：" + fwService + "   showServiceView：" + showServiceView);
        // Shown once, because the flag is cleared first, and only when the service terms are not
        // agreed and at least one of the two other agreements is missing, e.g. service false,
        // praService true, fwService false opens it.
        if (showServiceView != null && showServiceView.equals("true") && !service && (!praService || !fwService)) {
            loginpreferences.edit().putString("showServiceView", "").commit();
            Intent intent = new Intent(act, ServiceFirstActivity.class);
            act.startActivity(intent);
            return;
        }

        // HwNoticeActivity marks itself "open"; until the key reads "close", Login only sets
        // openLogin to "true" and stops.
        if (showHwNoticeActivity != null && showHwNoticeActivity.equals("true")) {
            if (HwNoticeActivity.equals("close")) {//关闭公告
                String data = loginpreferences.getString("refreshToken", "");
                Log.d("MLSDK", "login_type_jump:close" + login_type_jump);
                loginpreferences.edit().putString("HwNoticeActivity", "").commit();
                loginpreferences.edit().putString("showHwNoticeActivity", "").commit();
                loginpreferences.edit().putString("openLogin", "").commit();
                // A token of five characters or fewer counts as no cache, e.g. the empty default
                // leads to the login window.
                if (data == null || data.length() <= 5) {
                    startActivity(act);
                    return;
                }
                autoLogin = true;
                autoLogin(act);
                return;

            } else {//公告未关闭
                loginpreferences.edit().putString("openLogin", "true").commit();
                return;
            }
        }
        String data = loginpreferences.getString("refreshToken", "");//有缓存直接自动登录
        Log.d("MLSDK", "login_type_jump:" + login_type_jump);
        Log.d("MLSDK", "data:" + data);
        // Same five-character rule as the notice branch: a longer token means auto-login, anything
        // else the login window with autoLogin false.
        if (data != null && data.length() > 5) {
            autoLogin = true;
            autoLogin(act);
            return;
        }
        autoLogin = false;
        startActivity(act);
    }

    /**
     * 弹出登录窗体
     */
    static void startActivity(Activity context) {
        context.runOnUiThread(new ToLoginRunnable(context));
    }

    /**
     * 执行自动登录
     *
     * @param act
     */
    public static void autoLogin(Activity act) {
        isAutoLogining = false;
        MLSDK.getInstance().runOnMainThread(new ShowLoginLoadingRunnable(act));
    }

    //发送请求
    static void requestLogin(Activity act) {
        new RequestLoginThread(act).start();
    }

    public static boolean isTopActivity() {
        Activity act = MLSDK.getInstance().getContext();
        if (act == null) return false;
        boolean isTop = false;
        try {
            ActivityManager am = (ActivityManager) MLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the top task; any exception, such as an empty task list, leaves isTop
            // false.
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            ComponentName topActivity = info.topActivity;

            Log.d("MLSDK", "isTopActivity = " + topActivity.getClassName());

            // Matches by substring, so any class name containing LoginActivity's full name also
            // counts as top.
            isTop = topActivity.getClassName().contains("com.solnomex.account.LoginActivity");
            Log.d("MLSDK", "isTop = " + isTop);
        } catch (Exception e) {
        }
        return isTop;
    }

    public static void logout(Activity act, String type, HWOnLoginListener listener) {
        loginpreferences.edit().putString("sdk_login_type", "").commit();
        loginpreferences.edit().putString("refreshToken", "").commit();
        // Other types only clear the cached values; type must not be null.
        if (type.equals("facebook")) {
            SolnomexFacebookLoginSDK.getInstance().logout();
        } else if (type.equals("google")) {
            SolnomexGoogleLoginSDK.getInstance().logout();
        }
    }

}
