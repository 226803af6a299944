/*
 * Tracks a dialog builder's page state from web view callbacks. A finished load sets its loaded
 * flag, hides its error page and records the URL, and a new load clears the flag. A load error
 * blanks the view and posts a delayed error task. Links ending in .apk go to a view intent, and
 * any other URL that differs from the recorded one is loaded in place.
 */
package com.melredor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;

final class CaptchaWebViewClient extends WebViewClient
{
    final WebCustomDiaLog.Builder builder;

    CaptchaWebViewClient(WebCustomDiaLog.Builder builder)
    {
        super();
        this.builder = builder;
    }

    @Override
    public final void onPageFinished(WebView webView, String url)
    {
        LogUtil.d("onPageFinished ========== ");
        super.onPageFinished(webView, url);
        this.builder.pageLoaded = true;
        this.builder.hideErrorPage(webView);
        this.builder.loadedUrl = url;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        // errorShown is reset only when the previous page finished loading; after a failed load it
        // is left as it was.
        if (this.builder.pageLoaded)
        {
            this.builder.errorShown = false;
        }
        this.builder.pageLoaded = false;
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    @Deprecated
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        LogUtil.d("onReceivedError ========== " + description + errorCode);
        webView.loadUrl("about:blank");
        // Handler() binds to the current thread's looper, so this callback's thread must have one;
        // the task runs about 80 ms later.
        new Handler().postDelayed(new ErrorPageTask(this, webView), 80);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        LogUtil.d("shouldOverrideUrlLoading ========== " + url);
        if (url.endsWith(".apk"))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                MLSDK.getInstance().getContext().startActivity(intent);
            } catch (Exception ignored)
            {

            }
            // Returning true stops the web view from loading the file, even when starting the
            // activity threw.
            return true;
        }
        if (!url.equals(this.builder.loadedUrl))
        {
            webView.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
