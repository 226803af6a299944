// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk:wechat-sdk-android): modelbase.BaseReq, a
// request WeChat sends to the app. This stand-in never receives one; the type is here for
// IWXAPIEventHandler.onReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
