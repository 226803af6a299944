/*
 * Asks the server, on a background thread, to send a verification code to the phone number or
 * email address entered in SignUpActivity. sysType is Register or BindUser by the same guest test
 * RegisterRequestThread uses. The signed POST goes to SendVerifyCode. Replies arrive as
 * postMessage code 11, then 16 with the body or 10 with an error text, then 12.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendVerifyCodeThread extends Thread {
    final String target;
    final SignUpActivity activity;
    final int type;

    SendVerifyCodeThread(SignUpActivity signUpActivity, int type, String target) {
        this.activity = signUpActivity;
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Map params = new HashMap();
        params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // Type 1 adds the country prefix, as in registration: 44 and 7700900123 become
        // 44-7700900123.
        String sendTo = this.type == 1 ? this.activity.countryNum + "-" + this.target : this.target;
        params.put("sendTo", sendTo);
        String loginType = this.activity.prefs.getString("sdk_login_type", "");
        // This is the guest test inverted: only a non-guest login type together with a guestFlag
        // other than "1" gives Register.
        if ((loginType == null || !loginType.equalsIgnoreCase("Guest")) && !this.activity.guestFlag.equals("1")) {
            params.put("sysType", "Register");
        } else {
            params.put("sysType", "BindUser");
        }
        Map headerParams = MLHttpUtils.getHeaderParams();
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, HWSdkUtils.getAppKey()));
        this.activity.postMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_2")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, headerParams)) {
            this.activity.postMessage(16, HttpProxy.getResult());
        } else {
            this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
            // Setting leftSeconds to 1 cuts a running SignUpCountdownThread short. Its next pass
            // posts 0, its loop then ends, and sending becomes false.
            this.activity.leftSeconds = 1;
        }
        this.activity.postMessage(12, null);
    }
}
