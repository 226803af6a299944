package com.melredor;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melredor.sdk.MLPayParams;

public class NetActivity$JavaBind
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
        if (activity.payInProgress)
        {
            return;
        }
        activity.payInProgress = true;

        if (MLOrderTask.payParams != null)
        {
            MLPayParams params = MLOrderTask.payParams;
            params.setExtension(productId);
            MelreDorPay.getInstance().channelPay(params);
            this.activity.mainHandler.postDelayed(new DelayedFinishTask(this), 1000);
        }
    }
    final NetActivity activity;

    public NetActivity$JavaBind(NetActivity activity)
    {
        this.activity = activity;
    }

}
