// Stand-in for the WeChat Open SDK (wechat-sdk-android): openapi.IWXAPI.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

/**
 * Only handleIntent here; the real interface also has registerApp and sendReq.
 */
public interface IWXAPI {

    /** Hands a WeChat answer carried by the Intent to the handler; false when the Intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
