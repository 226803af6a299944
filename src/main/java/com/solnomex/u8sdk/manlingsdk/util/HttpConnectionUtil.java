package com.solnomex.u8sdk.manlingsdk.util;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Synchronous form POST used for the pay verification requests. Its callers run in the billing
 * callbacks, on the main thread, where Android refuses network I/O: the request runs on a thread
 * of its own and the caller waits for its answer.
 */
public class HttpConnectionUtil {

    /**
     * Posts the params form-urlencoded in UTF-8 and returns the response body. A failure gives a
     * body that is no JSON (never null), which callers read as a failed verification.
     */
    public static String postHttpData(final String url, final Map<String, String> params) {
        FutureTask<String> request = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return MLHttpUtils.sendPost(url, params, null);
            }
        });
        // One new thread per call. get() waits as long as sendPost takes, with no time limit.
        new Thread(request).start();
        try {
            // An ExecutionException wrapping anything sendPost throws, or an interrupted wait,
            // ends in the catch below.
            return request.get();
        } catch (Exception e) {
            LogUtil.e("postHttpData " + url + " : " + e.toString());
            return "";
        }
    }
}
