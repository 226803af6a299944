package com.solnomex.u8sdk.manlingsdk.util;

import com.melredor.sdk.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Synchronous form POST used for the pay verification requests. Its callers run in the billing
 * callbacks, on the main thread, where Android refuses network I/O: the request runs on a thread
 * of its own and the caller waits for its answer.
 */
public class HttpConnectionUtil {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * Posts the params form-urlencoded in UTF-8 and returns the response body. Any failure gives
     * "" (never null), which callers read as a failed verification.
     */
    public static String postHttpData(final String url, final Map<String, String> params) {
        FutureTask<String> request = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return post(url, params);
            }
        });
        new Thread(request).start();
        try {
            return request.get();
        } catch (Exception e) {
            LogUtil.e("postHttpData " + url + " : " + e.toString());
            return "";
        }
    }

    private static String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() != 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            return result.toString();
        } catch (Exception e) {
            LogUtil.e("postHttpData " + url + " : " + e.toString());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
