package com.melredor;

import android.webkit.JavascriptInterface;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;

/**
 * JS object "mlcore" of the captcha page. Its methods are called on a WebView thread, so the
 * view and the dialog are touched on the main thread.
 */
public class WebCustomDiaLog$Builder$JavaBindInj
{
    final WebCustomDiaLog$Builder builder;

    public WebCustomDiaLog$Builder$JavaBindInj(WebCustomDiaLog$Builder builder)
    {
        this.builder = builder;
    }

    /**
     * Retry button of the error page: loads the captcha page again.
     */
    @JavascriptInterface
    public void reload()
    {
        LogUtil.d("mlcore:reload");
        MLSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                builder.webView.loadUrl(WebCustomDiaLog.captchaUrl);
            }
        });
    }

    /**
     * The page's captcha result: handed to the host's MLMethodCallBack, then the dialog closes.
     */
    @JavascriptInterface
    public void callBack(final String result)
    {
        LogUtil.d("mlcore:callBack:" + result);
        MLSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (builder.callback != null)
                {
                    builder.callback.onCallBack(result);
                }
                if (builder.dialog != null && builder.dialog.isShowing())
                {
                    builder.dialog.dismiss();
                }
            }
        });
    }
}
