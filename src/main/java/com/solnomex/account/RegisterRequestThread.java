/*
 * Runs an account registration or guest-binding request for SignUpActivity on a background thread.
 * It builds the form parameters, picks the endpoint from the saved login type and guestFlag, signs
 * the request and posts codes back through postMessage: 11, then 15 with the body or 10 on
 * failure, then 12. In SignUpHandler these show a loading dialog, pass the body to
 * handleRegisterResult, show an error toast and dismiss the dialog.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class RegisterRequestThread extends Thread {
    final String password;
    final SignUpActivity activity;
    final int type;
    final String account;

    final String vcode;

    RegisterRequestThread(SignUpActivity signUpActivity, int type, String account, String password, String vcode) {
        this.activity = signUpActivity;
        this.type = type;
        this.account = account;
        this.password = password;
        this.vcode = vcode;
    }

    @Override
    public final void run() {
        String loginType = this.activity.prefs.getString("sdk_login_type", "");
        Map params = new HashMap();
        params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // Phone accounts (type 1) get the country prefix, so countryNum 44 and account 7700900123
        // send 44-7700900123. Other types send the account as typed.
        String userName = this.type == 1 ? this.activity.countryNum + "-" + this.account : this.account;
        params.put("userName", userName);
        // Only the RSA-encrypted password, made with the app public key, enters the map.
        params.put("password", RSAUtils.encrypt(this.password, HWSdkUtils.getPublicKey(), "utf-8"));
        params.put("vcode", this.vcode);
        String sysType = "Register";
        // A guest session, shown by either the saved login type or guestFlag "1", turns the
        // request into a bind. The path and sysType become BindUser, and the cached access token
        // is sent.
        if ((loginType != null && loginType.equalsIgnoreCase("Guest")) || this.activity.guestFlag.equals("1")) {
            sysType = "BindUser";
            params.put("sysType", sysType);
            String accessToken = MLSDK.getInstance().getCache("accessToken");
            // When isContainsChild is true, the ext_accessToken cache entry replaces the plain
            // one.
            if (HWSdkUtils.isContainsChild()) {
                accessToken = MLSDK.getInstance().getCache("ext_accessToken");
            }
            params.put("accessToken", accessToken);
        }
        // The chosen sysType is stored as regType before the post is sent, whatever the outcome.
        this.activity.prefs.edit().putString("regType", sysType).commit();
        Map headerParams = MLHttpUtils.getHeaderParams();
        // The signature is computed from params and headers as they stand, so every parameter must
        // be in the map before this call.
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, HWSdkUtils.getAppKey()));
        this.activity.postMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_9")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/" + sysType, params, headerParams)) {
            this.activity.postMessage(15, HttpProxy.getResult());
        } else {
            this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_10")));
        }
        // Sent after both outcomes, so the loading dialog closes whether the post succeeded or
        // not.
        this.activity.postMessage(12, null);
    }
}
