/*
 * Receives the result intent of a WeChat authorization request and turns it into an SDK login
 * result. onCreate reads the app id from the SDK parameters, builds the API object and passes the
 * launching intent to it; onNewIntent does the same when a running instance is reused. The API
 * then calls onResp. A successful auth response hands its code as JSON to the registered login
 * callback, stores the login type and broadcasts a finish action. Every other result is only
 * logged or shown as a tip, and the activity always finishes.
 */
package com.melredor.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.solnomex.account.MelreDor;
import com.melredor.sdk.MLSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录 事件处理回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String logTag = "WXEntryActivity";
    private IWXAPI wxApi;
    /**
     * 微信AppID
     */
    private String appId;
    private SharedPreferences prefs;

    //发送登录成功广播
    public static void sendFinishActivityBroadcast(Context activity) {
        // Any receiver registered for this action string is told that login finished; the
        // broadcast carries no extras.
        activity.sendBroadcast(new Intent("receiver_action_finish_login"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id must already be in the SDK parameters, because the API object created on the
        // next line is bound to it.
        appId = MLSDK.getInstance().getSDKParams().getString("weixin_AppId");
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
        try {
            // An exception while parsing the launching intent is only printed, and the activity
            // then stays open until a later intent arrives.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);//必须调用此句话
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Each result code ends in finish() at the bottom, so the activity never stays visible
        // after a response.
        Log.e(logTag, "code:" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // An OK result of any other response type falls through to finish() without doing
                // anything.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    try {
                        // With no login callback registered, the code is dropped: nothing is saved
                        // and no finish broadcast is sent.
                        if (MelreDor.getLoginCallback() != null) {
                            JSONObject loginResult = new JSONObject();
                            loginResult.put("solnomex", "wechat");
                            loginResult.put("loginType", "weixin");
                            loginResult.put("code", code);
                            MelreDor.getLoginCallback().onSuccess(loginResult);
                            // commit() writes synchronously, so the stored login type is on disk
                            // before the finish broadcast goes out.
                            prefs.edit().putString("loginType", "weixin").commit();
                            sendFinishActivityBroadcast(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(logTag, "wx ERR_USER_CANCEL");
                // 用户取消 不做提示
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                MLSDK.getInstance().showTips("wx ERR_AUTH_DENIED");
                Log.d(logTag, "wx ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                MLSDK.getInstance().showTips("wx ERR_UNSUPPORT");
                Log.d(logTag, "wx ERR_UNSUPPORT");
                break;
            default:
                Log.d(logTag, "wx ERR_unknow");
                MLSDK.getInstance().showTips("wx ERR_unknow");
                break;
        }
        finish();
    }
}
