package com.melredor;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPluginFactory;

import java.util.Map;

/**
 * Pay plug-in facade: channelPay forwards to the plug-in that the plug-in list names for "pay"
 * (a class with a public pay(MLPayParams)); toGetOrder creates a web order for the pay page.
 * MLSDK.init calls init.
 */
public class MelreDorPay {
    private static final String TAG = "MLSDK";
    private static MelreDorPay instance;
    private Object payPlugin;

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }

        return instance;
    }

    public void init() {
        // While this is null, before init or with no plug-in listed, channelPay only logs.
        this.payPlugin = MLPluginFactory.getInstance().initPlugin("pay");
    }

    public void channelPay(MLPayParams payParams) {
        if (this.payPlugin == null) {
            Log.e(TAG, "no pay plug-in");
            return;
        }

        try {
            // Looked up by name on each call; a missing pay method or an exception thrown inside
            // it is logged and never reaches the caller.
            this.payPlugin.getClass().getMethod("pay", MLPayParams.class).invoke(this.payPlugin, payParams);
        } catch (Exception e) {
            Log.e(TAG, "pay plug-in pay failed", e);
        }
    }

    /**
     * Uses the shared thread pool, so the order request does not queue behind other AsyncTasks.
     */
    public void toGetOrder(Activity activity, MLPayParams payParams, Map<String, String> params) {
        (new MLOrderTask(activity, payParams, params)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
