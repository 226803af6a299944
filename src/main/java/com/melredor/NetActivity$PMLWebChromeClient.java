package com.melredor;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NetActivity$PMLWebChromeClient extends WebChromeClient
{
    final NetActivity activity;

    NetActivity$PMLWebChromeClient(NetActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * window.close() from the pay page closes the page.
     */
    @Override
    public void onCloseWindow(WebView window)
    {
        Log.d("NetActivityUtils", "onCloseWindow");
        this.activity.finish();
    }
}
