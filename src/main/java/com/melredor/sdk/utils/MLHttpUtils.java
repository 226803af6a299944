/*
 * Collects device and app headers, signs request data with HMAC-SHA256, and runs HTTPS POST and
 * GET calls that return the whole reply body as text. Sign takes the getHeaderParams headers
 * together with the params, and sendPost then sends them with X-App-Sign added. Both request
 * methods catch every exception and report it only through the returned string, so neither throws.
 * Each call opens its own connection and disconnects it in finally.
 */
package com.melredor.sdk.utils;

import android.app.Activity;
import android.os.Build;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP for the SDK server. Requests carry the X-App-* headers of getHeaderParams plus X-App-Sign;
 * bodies are form-encoded UTF-8. A failed request gives a reply starting with "sdkerror", which
 * no caller parses as a server reply.
 */
public class MLHttpUtils {
    /**
     * Milliseconds; applied separately to connecting and to each read, not to the whole call.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * A new mutable map each call, so the caller can add X-App-Sign after signing.
     */
    public static Map<String, String> getHeaderParams() {
        MLSDK sdk = MLSDK.getInstance();
        Activity activity = sdk.getContext();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-App-AdvId", sdk.getAdVertisingID(activity));
        headers.put("X-App-AndroidId", MLSDKTools.getAndroidID(activity));
        headers.put("X-App-MAC", MLSDKTools.getMac());
        // X-App-DeviceId and X-App-IMEI carry the same getImei value.
        headers.put("X-App-DeviceId", sdk.getImei(activity));
        headers.put("X-App-DeviceModel", Build.MODEL);
        headers.put("X-App-PackId", sdk.getCurrChannelBid());
        headers.put("X-App-OS", "Android");
        headers.put("X-App-Vists", sdk.getVists() + "");
        headers.put("X-App-OSVersion", Build.VERSION.RELEASE);
        headers.put("X-App-NetType", MLSDKTools.GetNetworkType(activity));
        headers.put("X-App-IMEI", sdk.getImei(activity));
        headers.put("X-App-BId", sdk.getPackageName());
        // Read fresh on every call, in milliseconds since the epoch, so the signed content changes
        // between requests.
        headers.put("X-App-Time", Long.toString(System.currentTimeMillis()));
        return headers;
    }

    /**
     * HMAC-SHA256 (lower-case hex) with the app key over "k1=v1&k2=v2..." of the params and
     * headers together, sorted by key; a null value counts as "". Returns "" if it can not be
     * computed (e.g. an empty app key).
     */
    public static String Sign(Map params, Map headers, String appKey) {
        // TreeMap sorts keys by String.compareTo, so upper-case header keys come before lower-case
        // params: params {b=2, a=1} with header X-App-OS=Android give "X-App-OS=Android&a=1&b=2".
        Map<String, String> sorted = new TreeMap<String, String>();
        putAll(sorted, params);
        // Headers are copied second, so a header replaces a param with the same key.
        putAll(sorted, headers);
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (content.length() > 0) {
                content.append("&");
            }
            // Keys and values go in raw, not URL-encoded as in the request body.
            content.append(entry.getKey()).append("=").append(entry.getValue());
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(content.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The formatter adds 256 to a negative byte, so each byte gives exactly two digits
                // and the 32-byte digest 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stringifies keys and values so maps of any types can be signed; a null value becomes "" but
     * a null key becomes "null".
     */
    private static void putAll(Map<String, String> target, Map source) {
        if (source == null) {
            return;
        }
        for (Object key : source.keySet()) {
            Object value = source.get(key);
            target.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
        }
    }

    /**
     * Walks the map in its own iteration order, not sorted as in Sign; a null value leaves "key=",
     * and URLEncoder turns spaces into '+', e.g. {q="a b"} gives "q=a+b".
     */
    private static String encodeParams(Map params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append("=");
            if (value != null) {
                body.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return body.toString();
    }

    public static String sendPost(String url, Map params, Map headers) {
        return sendPost(url, params, headers, DEFAULT_TIMEOUT);
    }

    public static String sendPost(String url, Map params, Map headers, int timeoutMs) {
        HttpsURLConnection connection = null;
        try {
            byte[] body = encodeParams(params).getBytes("UTF-8");
            Locale locale = Locale.getDefault();
            // The cast admits only https URLs; an http URL throws ClassCastException, which ends
            // in an sdkerror reply.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    Object value = headers.get(key);
                    connection.setRequestProperty(String.valueOf(key), value == null ? "" : String.valueOf(value));
                }
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            // Set after the caller's headers, so these replace any same-named entry from the map.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.flush();
            out.close();
            // getInputStream throws for an HTTP status of 400 or more, so an error page's body is
            // never returned, only an sdkerror string.
            return readBody(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return "sdkerror:" + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String httpGet(String url, Map params) {
        HttpsURLConnection connection = null;
        try {
            String query = encodeParams(params);
            if (query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(DEFAULT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_TIMEOUT);
            connection.setRequestMethod("GET");
            return readBody(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return "sdkerror:" + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Buffers the whole stream and decodes once, so a UTF-8 character split across 4 KB chunks
     * stays intact; the stream is closed even when a read fails.
     */
    private static String readBody(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
