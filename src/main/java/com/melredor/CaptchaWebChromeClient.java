/*
 * Closes the captcha dialog when its page calls window.close(); WebCustomDiaLog.Builder passes
 * itself in so this client can reach the dialog.
 */
package com.melredor;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melredor.sdk.log.LogUtil;

final class CaptchaWebChromeClient extends WebChromeClient
{
    final WebCustomDiaLog.Builder builder;

    CaptchaWebChromeClient(WebCustomDiaLog.Builder builder)
    {
        super();
        this.builder = builder;
    }

    /**
     * window.close() from the captcha page closes the dialog.
     */
    @Override
    public final void onCloseWindow(WebView window)
    {
        LogUtil.d("onCloseWindow ========== ");
        // The dialog field stays null until createCommon assigns it, and dismissing is skipped
        // when the dialog is not showing.
        if (this.builder.dialog != null && this.builder.dialog.isShowing())
        {
            this.builder.dialog.dismiss();
        }
    }
}
