package com.melredor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.melredor.sdk.utils.AndroidBug5497Workaround;
import com.ml.utils.ResourceHelper;
import com.solnomex.account.MLbaseActivity;

import java.util.List;

public class NetActivity extends MLbaseActivity
{
    private final String logTag = "NetActivityUtils";
    WebView webView;
    private Button cancelButton;
    Activity hostActivity;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean payInProgress;
    String targetPackage;
    boolean weixinHandled = false;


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
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.activity_net"));
        hostActivity = this;
        this.payInProgress = false;
        this.cancelButton = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_pay_cancel"));
        this.webView = this.findViewById(ResourceHelper.getIdentifier(this, "R.id.net_webview"));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String oldUA = settings.getUserAgentString() + " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf";
        AndroidBug5497Workaround.assistActivity(this);
        settings.setUserAgentString(oldUA);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);
        //设置可以支持缩放
        settings.setBuiltInZoomControls(true);
        // 添加DOM 存储API的支持,如果启用这个功能，
        // HTML5 里的 DOM Local   Storage功能将开启，可以用来做存储
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        webView.addJavascriptInterface(new NetActivity$JavaBind(this), "JavaBind");
        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new NetActivity$NetWebViewClient(this));
        WebChromeClient webChromeClient = new NetActivity$PMLWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        Intent data = getIntent();
        String myurl = data.getStringExtra("url");
        Log.d("MLSDK", "myurl：" + myurl);
        if (myurl != null && !myurl.equals(""))
        {
            this.webView.loadUrl(myurl);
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
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Uri uri = intent.getData();
            Log.d(logTag, "url:" + uri.toString());
        }
    }


}
