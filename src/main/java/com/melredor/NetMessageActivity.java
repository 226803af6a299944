/*
 * Shows a web page under a title bar whose text comes from the "title" extra, with a close button
 * that finishes the Activity. onCreate sets up the WebView with JavaScript and DOM storage, then
 * loads the "url" extra when it is not null or empty. Back walks the page history before leaving.
 */
package com.melredor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.MLWebViewClient;
import com.solnomex.account.MLbaseActivity;

/**
 * In-SDK web page with a title bar: extras "url" (page to load) and "title" (text of the bar).
 */
public class NetMessageActivity extends MLbaseActivity
{
    private final String logTag = "NetMessageActivity";
    WebView webView;
    private TextView titleView;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_net_message"));
        this.titleView = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_net_message_title"));
        this.closeButton = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_net_message_close"));
        this.webView = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_net_message_webview"));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        this.webView.setWebViewClient(new MLWebViewClient());
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        Intent data = getIntent();
        String title = data.getStringExtra("title");
        // With no "title" extra the title view keeps the text from the layout.
        if (title != null)
        {
            this.titleView.setText(title);
        }
        String url = data.getStringExtra("url");
        Log.d(logTag, "url:" + url);
        // A missing or empty url leaves the WebView blank rather than loading anything.
        if (url != null && !url.equals(""))
        {
            this.webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is released before super.onDestroy, while the Activity's views are still
        // present.
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through the page history first and only closes the Activity when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack())
        {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
