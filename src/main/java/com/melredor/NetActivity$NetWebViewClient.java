package com.melredor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLWebViewClient;

class NetActivity$NetWebViewClient extends MLWebViewClient
{
    final NetActivity activity;

    NetActivity$NetWebViewClient(NetActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String s)
    {
        Log.d("NetActivityUtils", "onPageFinished");
        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap)
    {
        Log.d("NetActivityUtils", "onPageStarted");
        if (!activity.weixinHandled && s.startsWith("weixin"))
        {
            activity.weixinHandled = true;
            activity.webView.setVisibility(View.INVISIBLE);
            try
            {
                String fallbackUrl = s;
                if (fallbackUrl.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || fallbackUrl.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))
                {
                    if (fallbackUrl.startsWith("intent://platformapi/startapp"))
                    {
                        fallbackUrl = fallbackUrl.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                    }
                }

                Intent intent;
                if (fallbackUrl.startsWith("intent://"))
                {
                    intent = Intent.parseUri(fallbackUrl, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.targetPackage = intent.getPackage();
                } else
                {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                }
                activity.startActivity(intent);
                activity.finish();
                return;
            } catch (Exception e)
            {
                if (activity.targetPackage != null)
                {
                    try
                    {
                        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.targetPackage));
                        activity.startActivity(localIntent);
                    } catch (ActivityNotFoundException localActivityNotFoundException)
                    {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.targetPackage));
                        activity.startActivity(intent);
                    }
                } else
                {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        LogUtil.d("onReceivedSslError" + error.getUrl());
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s)
    {
        return super.shouldInterceptRequest(webView, s);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s)
    {
        if (s.equals(""))
        {
            return false;
        }

        try
        {
            if (s.startsWith("http:") || s.startsWith("https"))
            {
                return false;
            }

            if (activity.weixinHandled && s.startsWith("weixin"))
            {
                return true;
            }

            activity.weixinHandled = true;
            if (s.startsWith("weixin"))
            {
                if (!NetActivity.isWxInstall(activity))
                {
                    activity.weixinHandled = false;
                    MLSDK.getInstance().runOnMainThread(new WeChatInstallHintTask(this));
                    return true;
                }
            }

            try
            {
                Intent intent;
                String url = s;

                if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))
                {
                    if (url.startsWith("intent://platformapi/startapp"))
                    {
                        // 唤起支付宝APP
                        url = url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                    }
                }

                if (url.startsWith("intent://"))
                {

                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.targetPackage = intent.getPackage();
                } else
                {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                activity.startActivity(intent);
                activity.finish();
            } catch (Exception e)
            {
                if (activity.targetPackage != null)
                {
                    try
                    {
                        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.targetPackage));
                        activity.startActivity(localIntent);
                    } catch (ActivityNotFoundException localActivityNotFoundException)
                    {
                        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.targetPackage));
                        activity.startActivity(localIntent);
                    }
                } else
                {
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
