// Stand-in for the WeChat Open SDK (wechat-sdk-android): modelmsg.SendAuth. Only its answer is used:
// Resp carries the authorization code of the user who signed in with WeChat.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

        public String code;

        /**
         * Unlike the real Resp, this fills no state field.
         */
        public Resp(Bundle bundle) {
            errCode = bundle.getInt(EXTRA_ERR_CODE);
            code = bundle.getString(EXTRA_CODE);
        }
    }
}
