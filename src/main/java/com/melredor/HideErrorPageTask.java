package com.melredor;

import android.view.View;
import android.webkit.WebView;

/**
 * showErrorPage hides the view while the error page replaces the failed one; once a page has
 * finished loading the view is shown again.
 */
final class HideErrorPageTask implements Runnable
{
    final WebCustomDiaLog.Builder builder;
    final WebView webView;

    HideErrorPageTask(WebCustomDiaLog.Builder builder, WebView webView)
    {
        this.builder = builder;
        this.webView = webView;
    }

    @Override
    public final void run()
    {
        // pageLoaded is read when the task runs, not when it is posted; if it is still false then,
        // the view stays invisible.
        if (this.builder.pageLoaded)
        {
            this.webView.setVisibility(View.VISIBLE);
        }
    }
}
