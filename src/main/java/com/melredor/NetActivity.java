/*
 * Shows a payment web page. onCreate configures a JavaScript-enabled web view, installs the
 * bridge, page client and chrome client, and loads the url extra of the starting intent. Pages
 * call the bridge to close the screen or to start a channel payment with the stored order
 * parameters, after which the screen finishes a second later. Links with schemes other than
 * http(s) become app-launch intents; when a launch fails, the store page for the parsed package is
 * opened, or else the error is toasted. The fields payInProgress, weixinHandled and targetPackage
 * carry state between these callbacks.
 */
package com.melredor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.AndroidBug5497Workaround;
import com.melredor.sdk.utils.MLWebViewClient;
import com.ml.utils.ResourceHelper;
import com.solnomex.account.MLbaseActivity;

import java.util.List;

public class NetActivity extends MLbaseActivity
{
    private final String logTag = "NetActivityUtils";
    WebView webView;
    private Button cancelButton;
    /**
     * Set to this activity in onCreate; DelayedFinishTask finishes the activity through this
     * reference.
     */
    Activity hostActivity;
    /**
     * Bound to the main looper so that bridge methods, which run on a background thread, can post
     * work to the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes openGooglePay act once; it is set to false only in onCreate, so a second call on the
     * same activity returns at once.
     */
    boolean payInProgress;
    String targetPackage;
    /**
     * Once set, later weixin-scheme URLs are swallowed; only a failed install check clears it
     * again.
     */
    boolean weixinHandled = false;


    /**
     * Walks the installed package list and returns true on the first exact package-name match, or
     * false when the list is null or has no match.
     */
    public static boolean isWxInstall(Context context)
    {
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null)
        {
            for (int i = 0; i < packages.size(); ++i)
            {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mm"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the autofill service to offer suggestions for the given view; nothing happens when the
     * service is unavailable.
     */
    public void eventHandler(View v)
    {
        AutofillManager autofillManager = getSystemService(AutofillManager.class);
        if (autofillManager != null)
        {
            autofillManager.requestAutofill(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resource ids are resolved from these name strings through ResourceHelper, so the names
        // must match resources packaged with the app.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.activity_net"));
        hostActivity = this;
        this.payInProgress = false;
        this.cancelButton = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_pay_cancel"));
        this.webView = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.net_webview"));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The extra tokens are appended to the default agent, so every request from this web view
        // carries them.
        String userAgent = settings.getUserAgentString() + " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf";
        AndroidBug5497Workaround.assistActivity(this);
        settings.setUserAgentString(userAgent);
        // Lets page scripts open and close windows without a user gesture; a window close reaches
        // PMLWebChromeClient.onCloseWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);
        //设置可以支持缩放
        settings.setBuiltInZoomControls(true);
        // 添加DOM 存储API的支持,如果启用这个功能，
        // HTML5 里的 DOM Local   Storage功能将开启，可以用来做存储
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Overrides the earlier setBuiltInZoomControls(true), so together with
        // setSupportZoom(false) zoom ends up disabled.
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // Pages reach the bridge as window.JavaBind; only its two @JavascriptInterface methods,
        // close and openGooglePay, can be called.
        webView.addJavascriptInterface(new JavaBind(this), "JavaBind");
        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new NetWebViewClient(this));
        webView.setWebChromeClient(new PMLWebChromeClient(this));

        cancelButton.setOnClickListener(new CancelClickListener(this));
        Intent data = getIntent();
        String url = data.getStringExtra("url");
        Log.d("MLSDK", "myurl：" + url);
        // A missing or empty url extra leaves the web view blank.
        if (url != null && !url.equals(""))
        {
            this.webView.loadUrl(url);
        }

    }


    @Override
    protected void onDestroy()
    {
        Log.d(logTag, "onDestroy");
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key pops web history first; with no web view or no history it falls through to
        // the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (this.webView != null)
                && (this.webView.canGoBack()))
        {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only ACTION_VIEW intents are logged; no other action is taken on a new intent.
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Uri uri = intent.getData();
            Log.d(logTag, "url:" + uri.toString());
        }
    }

    /**
     * Bridge object injected into pages; its methods run on the web view's background bridge
     * thread, not on the UI thread.
     */
    public static class JavaBind
    {

        @JavascriptInterface
        public void close()
        {
            Log.d("NetActivityUtils", "JavaBind:close");
            this.activity.finish();
        }

        @JavascriptInterface
        public void openGooglePay(String productId)
        {
            Log.d("NetActivityUtils", "JavaBind:openGooglePay:" + productId);
            // Only the first call on this activity gets past here, so only the first product id is
            // used.
            if (activity.payInProgress)
            {
                return;
            }
            activity.payInProgress = true;

            if (MLOrderTask.payParams != null)
            {
                // This is the same object stored on MLOrderTask, so setting the extension changes
                // the stored parameters as well.
                MLPayParams params = MLOrderTask.payParams;
                params.setExtension(productId);
                MelreDorPay.getInstance().channelPay(params);
                // Finishing is posted to the main looper 1000 ms later instead of being done on
                // the bridge thread.
                this.activity.mainHandler.postDelayed(new DelayedFinishTask(this), 1000);
            }
        }
        final NetActivity activity;

        public JavaBind(NetActivity activity)
        {
            this.activity = activity;
        }

    }

    /**
     * Routes navigation: http(s) URLs load in the web view, and every other scheme is turned into
     * an activity launch.
     */
    static class NetWebViewClient extends MLWebViewClient
    {
        final NetActivity activity;

        NetWebViewClient(NetActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            Log.d("NetActivityUtils", "onPageFinished");
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap)
        {
            Log.d("NetActivityUtils", "onPageStarted");
            // Catches a weixin-scheme load here as well, at most once until weixinHandled is
            // cleared, and hides the view before launching.
            if (!activity.weixinHandled && url.startsWith("weixin"))
            {
                activity.weixinHandled = true;
                activity.webView.setVisibility(View.INVISIBLE);
                try
                {
                    String launchUrl = url;
                    if (launchUrl.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || launchUrl.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))
                    {
                        if (launchUrl.startsWith("intent://platformapi/startapp"))
                        {
                            launchUrl = launchUrl.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                        }
                    }

                    Intent intent;
                    if (launchUrl.startsWith("intent://"))
                    {
                        // URI_INTENT_SCHEME reads the URL's intent fragment into an action, a
                        // package and extras.
                        intent = Intent.parseUri(launchUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector means the page-supplied ones are not
                        // used; only the URI and the BROWSABLE category pick the target.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.targetPackage = intent.getPackage();
                    } else
                    {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                    }
                    activity.startActivity(intent);
                    // After a successful launch the activity closes, and the return keeps the base
                    // client from seeing this start.
                    activity.finish();
                    return;
                } catch (Exception e)
                {
                    if (activity.targetPackage != null)
                    {
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.targetPackage));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException notFound)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.targetPackage));
                            activity.startActivity(intent);
                        }
                    } else
                    {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            LogUtil.d("onReceivedSslError" + error.getUrl());
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url)
        {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // An empty URL is handed back to the web view (false).
            if (url.equals(""))
            {
                return false;
            }

            try
            {
                // A plain prefix check: "http:" needs the colon while "https" does not, so any URL
                // starting with https stays in the web view.
                if (url.startsWith("http:") || url.startsWith("https"))
                {
                    return false;
                }

                if (activity.weixinHandled && url.startsWith("weixin"))
                {
                    return true;
                }

                // Set for every non-http URL that reaches this point, so a later weixin URL is
                // swallowed even when this one used another scheme.
                activity.weixinHandled = true;
                if (url.startsWith("weixin"))
                {
                    if (!NetActivity.isWxInstall(activity))
                    {
                        // Clearing the flag lets the next weixin URL be tried again; the hint
                        // dialog is built on the main thread.
                        activity.weixinHandled = false;
                        MLSDK.getInstance().runOnMainThread(new WeChatInstallHintTask(this));
                        return true;
                    }
                }

                try
                {
                    Intent intent;
                    String launchUrl = url;

                    if (launchUrl.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || launchUrl.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))
                    {
                        if (launchUrl.startsWith("intent://platformapi/startapp"))
                        {
                            // 唤起支付宝APP
                            launchUrl = launchUrl.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                        }
                    }

                    if (launchUrl.startsWith("intent://"))
                    {

                        intent = Intent.parseUri(launchUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.targetPackage = intent.getPackage();
                    } else
                    {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                    }
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e)
                {
                    if (activity.targetPackage != null)
                    {
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.targetPackage));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException notFound)
                        {
                            // If this launch also throws, the exception leaves this catch, the
                            // outer catch logs it, and the method returns false.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.targetPackage));
                            activity.startActivity(intent);
                        }
                    } else
                    {
                        // Without a package, the exception message is shown, and true is still
                        // returned so the web view does not load the URL.
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                return true;
            } catch (Exception e)
            {
                Log.d("NetActivityUtils", "msg:" + e.getMessage());
            }
            return false;
        }
    }

    static class PMLWebChromeClient extends WebChromeClient
    {
        final NetActivity activity;

        PMLWebChromeClient(NetActivity activity)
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
}
