// Stand-in for the WeChat Open SDK (wechat-sdk-android): modelbase.BaseResp, WeChat's answer to a
// request, rebuilt from the extras of the Intent WeChat starts the app's entry activity with.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** Intent extra: the kind of answer (SendAuth.Resp's is SendAuth.COMMAND_SENDAUTH, 1). */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    /**
     * The real BaseResp also has errStr and openId.
     */
    public int errCode;
}
