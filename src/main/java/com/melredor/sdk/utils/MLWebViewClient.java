package com.melredor.sdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.sdk.log.LogUtil;

/**
 * Base client of the SDK's web pages: http and https links load in the view, any other scheme
 * (weixin://, alipays://, market://, tel:, ...) goes to the app that handles it.
 */
public class MLWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }

        try {
            // Started from the view's context, so it opens over the page.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // With no app for the scheme the page stays where it is; the link is still counted as
            // handled.
            LogUtil.e("no app for " + url + ": " + e.getMessage());
        }
        return true;
    }
}
