/*
 * Shows the captcha error page on a posted task, handing showErrorPage the builder of the
 * CaptchaWebViewClient that created it.
 */
package com.melredor;

import android.webkit.WebView;

final class ErrorPageTask implements Runnable
{
    final CaptchaWebViewClient client;
    final WebView webView;

    ErrorPageTask(CaptchaWebViewClient client, WebView webView)
    {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public final void run()
    {
        WebCustomDiaLog.Builder.showErrorPage(this.client.builder, this.webView);
    }
}
