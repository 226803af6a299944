/*
 * Shows customer service or a web event in a full-screen WebView with a close button. onCreate
 * builds the address from the SDK's go host, or from Ext_URL when it is set. It adds the page path
 * chosen by the "type" extra, the caller's query and a timestamp. Back first navigates the
 * WebView's history before leaving, and onDestroy releases the WebView.
 */
package com.melredor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLWebViewClient;
import com.solnomex.account.MLbaseActivity;

/**
 * Customer-service or web-activity page opened by submitExtraData with eventName "kf" or
 * "webActivity". Extra "extContentUrl" is the encoded role query, extra "type" picks the page.
 * The base address is the one KFActivity uses (go host, or Ext_URL when configured).
 */
public class CustomerServiceActivity extends MLbaseActivity
{
    /** Customer-service page, the same page KFActivity shows. */
    static final String KF_PAGE = "/template/fb2/fb.html";
    /** Web-activity (game event) page. */
    static final String WEB_ACTIVITY_PAGE = "/template/activity/index.html";
    WebView webView;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_customer_service"));
        this.webView = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_cs_webview"));
        this.closeButton = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_cs_close"));
        // The suffix is added to the WebView's own user agent rather than replacing it.
        WebSettings settings = this.webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE, together with the timestamp added to the URL, makes each open fetch the
        // page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        this.webView.setWebViewClient(new MLWebViewClient());
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        Intent intent = getIntent();
        String query = intent.getStringExtra("extContentUrl");
        String type = intent.getStringExtra("type");
        MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
        String baseUrl = MLSDK.getInstance().getGoMainUrl();
        // Ext_URL overrides the go host only when the SDK params exist and hold that key.
        if (sdkParams != null && sdkParams.contains("Ext_URL"))
        {
            baseUrl = sdkParams.getString("Ext_URL").replace("https://", "https://go.");
        }
        // Any type other than "webActivity", including null, opens the customer-service page.
        String page = "webActivity".equals(type) ? WEB_ACTIVITY_PAGE : KF_PAGE;
        // With no query the URL becomes base + page + "?&timesss=" + millis; a query such as "a=1"
        // gives "?a=1&timesss=...".
        String url = baseUrl + page + "?" + (query == null ? "" : query) + "&timesss=" + System.currentTimeMillis();
        LogUtil.d("serviceUrl:" + url);
        this.webView.loadUrl(url);
    }

    @Override
    protected void onDestroy()
    {
        // webView is nulled after destroy so a late key event falls through to the null check in
        // onKeyDown.
        if (this.webView != null)
        {
            this.webView.destroy();
            this.webView = null;
        }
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
