/*
 * Shows the service agreement and privacy pages in two WebViews and clears both consent flags in
 * the "AccountMsg" preferences on each creation. The base URL is the SDK param Ext_URL when it is
 * set together with Ext_Channel and starts with "http"; otherwise it is the MLSDK main URL. Both
 * pages add the current channel id and bar=0. All buttons share one ServiceClickListener. The
 * static helpers take the activity as an argument and use its package-private fields to switch the
 * error page on and off and to open links outside the app.
 */
package com.solnomex.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

import org.json.JSONObject;

public class ServiceActivity extends MLbaseActivity {
    Button closeButton;
    WebView contentWebView;
    Button exitButton;
    String from;
    Button privacyButton;
    SharedPreferences preferences;
    Button serviceButton;
    Button switchLoginButton;
    /**
     * serviceChecked, privacyChecked, pageFinished and showingError are package-private, so code
     * given this activity can read and set them; within this class only the static helpers write
     * showingError.
     */
    boolean serviceChecked;
    boolean privacyChecked;
    private View.OnClickListener clickListener = new ServiceClickListener(this);
    private WebView privacyWebView;
    boolean pageFinished;
    boolean showingError;

    /**
     * Returns null unless the SDK params exist and hold both Ext_URL and Ext_Channel; with only
     * Ext_URL set, onCreate still uses the main URL.
     */
    private static String getExtUrl() {
        MLSDKParams params = MLSDK.getInstance().getSDKParams();
        if (params == null || !params.contains("Ext_URL") || !params.contains("Ext_Channel")) {
            return null;
        }
        return params.getString("Ext_URL");
    }

    // Hides the web view and replaces its content with a plain 404 page
    static void showErrorPage(ServiceActivity activity, WebView view) {
        view.setVisibility(View.INVISIBLE);
        view.loadDataWithBaseURL("",
                "<!DOCTYPE html>\n<html>\n<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n</head>\n<body id=\"main\">\n        <div id=\"result\" style=\"width:160px;  margin-left: auto; margin-right: auto; padding-top: 200px; padding-bottom: 200px;\">404</div>\n        <div style=\"padding-top: 800px; padding-bottom: 800px;\"></div>\n</body>\n</html>",
                "text/html", "UTF-8", "");
        // Marks that the view now holds the placeholder rather than the real page; clearErrorFlag
        // is the only code here that resets it.
        activity.showingError = true;
    }

    // Opens the url outside the app; reports back to the page if that fails
    static void openExternalUrl(ServiceActivity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            // javascript: urls are percent-decoded before running, so escape '%' as well
            String quoted = JSONObject.quote(String.valueOf(url)).replace("%", "%25");
            // The error always goes to contentWebView's webViewErr. JSONObject.quote adds
            // surrounding quotes and escapes quotes and backslashes, so a url that contains a
            // quote still reaches the page as one JavaScript string argument.
            activity.contentWebView.loadUrl("javascript:webViewErr(" + quoted + ")");
        }
    }

    static boolean clearErrorFlag(ServiceActivity activity) {
        activity.showingError = false;
        // Resets the marker and always returns false, whatever the flag held before.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ServiceActivity", "onCreate");
        try {
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_service"));
        } catch (Exception e) {
        }
        // Every view looked up here must exist in the hw_service layout, because each one is used
        // straight away.
        this.switchLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_ml_notice_switchlogin"));
        this.closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_close"));
        this.exitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_ml_notice_exit"));
        this.contentWebView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.t_service_content2"));
        this.privacyWebView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.service_privacy_content"));
        this.serviceButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.t_button_service"));
        this.privacyButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.t_button_privacy"));
        this.preferences = getSharedPreferences("AccountMsg", MODE_PRIVATE);
        // Both consent flags restart at false on every creation, whatever an earlier visit stored.
        this.preferences.edit().putBoolean("isHwServiceFlag", false).commit();
        this.preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
        this.serviceButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));
        this.privacyButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));
        Intent intent = getIntent();
        // from is "" only when there is no intent; when the intent lacks the extra, getStringExtra
        // leaves it null.
        if (intent != null) {
            this.from = intent.getStringExtra("from");
        } else {
            this.from = "";
        }
        this.closeButton.setOnClickListener(this.clickListener);
        this.switchLoginButton.setOnClickListener(this.clickListener);
        this.exitButton.setOnClickListener(this.clickListener);
        this.serviceButton.setOnClickListener(this.clickListener);
        this.privacyButton.setOnClickListener(this.clickListener);
        WebSettings webSettings = this.contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Each WebView gets its own ServiceWebViewClient, and JavaScript is enabled so the pages
        // can run scripts, including the webViewErr call made by openExternalUrl.
        this.contentWebView.setWebViewClient(new ServiceWebViewClient(this, (byte) 0));
        this.contentWebView.setWebChromeClient(new AgreementChromeClient(this));

        String agreementUrl;
        String url_privacy;
        // With no usable Ext_URL, the agreement URL becomes the main URL +
        // "/v3/uc/agreement?channelId=" + the current channel + "&bar=0", and the privacy URL is
        // built the same way.
        if (getExtUrl() == null || !getExtUrl().startsWith("http")) {
            agreementUrl = MLSDK.getInstance().getMainURL() + "/v3/uc/agreement?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
            url_privacy = MLSDK.getInstance().getMainURL() + "/v3/uc/privacy?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
        } else {
            agreementUrl = getExtUrl() + "/v3/uc/agreement?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
            url_privacy = getExtUrl() + "/v3/uc/privacy?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
        }
        if (agreementUrl != null && !agreementUrl.equals("")) {
            this.contentWebView.loadUrl(agreementUrl);
        }

        WebSettings privacySettings = this.privacyWebView.getSettings();
        privacySettings.setJavaScriptEnabled(true);
        privacySettings.setDomStorageEnabled(true);
        this.privacyWebView.setWebViewClient(new ServiceWebViewClient(this, (byte) 0));
        this.privacyWebView.setWebChromeClient(new PrivacyChromeClient(this));
        if (url_privacy != null && !url_privacy.equals("")) {
            this.privacyWebView.loadUrl(url_privacy);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed and does nothing; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }
}
