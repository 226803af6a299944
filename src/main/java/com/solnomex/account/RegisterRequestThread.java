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
        String string = this.activity.prefs.getString("sdk_login_type", "");
        Map hashMap = new HashMap();
        hashMap.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // Uses the same country-prefix rule as the verify-code request, so the user name matches
        // the address the code was sent to.
        String userName = this.type == 1 ? this.activity.countryNum + "-" + this.account : this.account;
        hashMap.put("userName", userName);
        hashMap.put("password", RSAUtils.encrypt(this.password, HWSdkUtils.getPublicKey(), "utf-8"));
        hashMap.put("vcode", this.vcode);
        String sysType = "Register";
        // Guests bind the new credentials to their current session, which is identified by
        // accessToken, or by ext_accessToken when isContainsChild holds.
        if ((string != null && string.equalsIgnoreCase("Guest")) || this.activity.guestFlag.equals("1")) {
            sysType = "BindUser";
            hashMap.put("sysType", sysType);
            String cache = MLSDK.getInstance().getCache("accessToken");
            if (HWSdkUtils.isContainsChild()) {
                cache = MLSDK.getInstance().getCache("ext_accessToken");
            }
            hashMap.put("accessToken", cache);
        }
        // The chosen path is stored as regType so later result handling can tell a registration
        // from a bind.
        this.activity.prefs.edit().putString("regType", sysType).commit();
        Map headerParams = MLHttpUtils.getHeaderParams();
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(hashMap, headerParams, HWSdkUtils.getAppKey()));
        this.activity.postMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_9")));
        // sysType doubles as the endpoint name: "/Register" or "/BindUser".
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/" + sysType, hashMap, headerParams)) {
            this.activity.postMessage(15, HttpProxy.getResult());
        } else {
            this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_10")));
        }
        this.activity.postMessage(12, null);
    }
}
