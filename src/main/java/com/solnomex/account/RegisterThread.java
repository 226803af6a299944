/*
 * Registers the guest account held by LoginActivity on a background thread. It sends
 * guest_Username and the RSA-encrypted guest_Password in a signed POST to the Register path.
 * Results go back through SendToHandler: 11 with a loading text first, then 20 with the body on
 * success or 10 with an error text on failure, and 12 last.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterThread extends Thread {
    final LoginActivity activity;

    RegisterThread(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void run() {
        String result;
        Map params = new HashMap();
        params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        params.put("userName", this.activity.guest_Username);
        params.put("solnomex", "haiwai");
        params.put("password", RSAUtils.encrypt(this.activity.guest_Password, HWSdkUtils.getPublicKey(), "utf-8"));
        Map headerParams = MLHttpUtils.getHeaderParams();
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, HWSdkUtils.getAppKey()));
        this.activity.SendToHandler(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_9")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, headerParams)) {
            result = HttpProxy.getResult();
            this.activity.SendToHandler(20, result);
        } else {
            result = HttpProxy.getResult();
            // On a failed post, a null or empty body falls back to the generic network error text.
            if (result == null || result.length() <= 0) {
                result = this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_10"));
                this.activity.SendToHandler(10, result);
            } else {
                // On a failed post with a non-empty body, the server's "msg" field is shown. A
                // body that is not JSON shows the network error.
                try {
                    // A JSON body without a msg field makes optString return an empty string, and
                    // that empty text is sent.
                    this.activity.SendToHandler(10, new JSONObject(result).optString("msg"));
                } catch (JSONException e) {
                    this.activity.SendToHandler(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_login_10")));
                }
            }
        }
        // Sent after every branch, including the JSON fallback.
        this.activity.SendToHandler(12, null);
    }
}
