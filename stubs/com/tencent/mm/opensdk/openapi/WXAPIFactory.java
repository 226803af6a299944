// Stand-in for the WeChat Open SDK (wechat-sdk-android): openapi.WXAPIFactory. No WeChat is here: the
// API only reads the answer an Intent carries (extras named in BaseResp and SendAuth.Resp), as WeChat
// delivers it to the app's wxapi.WXEntryActivity. A sign-in answer (command type 1) becomes a
// SendAuth.Resp passed to the handler's onResp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String TAG = "MicroMsg.SDK.WXApiImplV10";

    private WXAPIFactory() {
    }

    /**
     * Only logs checkSignature, unlike the real SDK, which verifies the sender's signature when it
     * is true.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, final boolean checkSignature) {
        Log.d(TAG, "createWXAPI appId=" + appId + ", checkSignature=" + checkSignature);
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.EXTRA_COMMAND_TYPE)) {
                    Log.e(TAG, "handleIntent fail, intent not from weixin msg");
                    return false;
                }
                int type = extras.getInt(BaseResp.EXTRA_COMMAND_TYPE);
                if (type == SendAuth.COMMAND_SENDAUTH) {
                    handler.onResp(new SendAuth.Resp(extras));
                    return true;
                }
                Log.e(TAG, "handleIntent unknown command type " + type);
                return false;
            }
        };
    }
}
