/*
 * Creates a server order on a background thread and opens the pay page the server answers with.
 * The constructor stores the pay request in a static field shared by all instances, so the latest
 * task wins. doInBackground merges caller params, channel, access token and the request's fields,
 * signs them and posts them. onPostExecute then either opens NetActivity or shows the server's
 * message and reports failure code 11.
 */
package com.melredor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.melredor.sdk.MLCheck;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a server order for web/third-party pay and opens the pay page it answers with.
 */
public class MLOrderTask extends AsyncTask<Void, Void, String>
{
    /**
     * The last pay request, kept so the web pay page can hand it to Google Pay. Null when the page
     * was opened without a game pay request.
     */
    public static MLPayParams payParams;
    final Activity activity;
    final Map<String, String> params;

    /**
     * Each new task replaces the static payParams, even with null, so an earlier request is no
     * longer visible to the pay page.
     */
    public MLOrderTask(Activity activity, MLPayParams payParams, Map<String, String> params)
    {
        this.activity = activity;
        MLOrderTask.payParams = payParams;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        String mainURL = MLSDK.getInstance().getMainURL();
        // With no main URL no request is sent; onPostExecute then gets null, shows no tip, and
        // still reports failure 11 when a pay request is held.
        if (mainURL == null || mainURL.equals(""))
        {
            LogUtil.e("url is null");
            return null;
        }
        // Keys are written in order: caller params first, then channel and token, then the request
        // fields, so a later key with the same name overwrites an earlier one.
        Map<String, String> orderParams = new HashMap<String, String>();
        if (this.params != null)
        {
            orderParams.putAll(this.params);
        }
        orderParams.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        orderParams.put("accessToken", MLSDK.getInstance().getAccessToken());
        // The static is read once into a local, so one request is used for every field even if
        // another task replaces it meanwhile.
        MLPayParams request = payParams;
        if (request != null)
        {
            orderParams.put("cpOrderId", request.getOrderID());
            orderParams.put("serverId", request.getServerId());
            orderParams.put("serverName", request.getServerName());
            orderParams.put("roleId", request.getRoleId());
            orderParams.put("roleName", request.getRoleName());
            orderParams.put("roleLevel", String.valueOf(request.getRoleLevel()));
            orderParams.put("price", String.valueOf(request.getPrice()));
            orderParams.put("currency", request.getCurrency());
            orderParams.put("extension", request.getExtension());
        }
        try
        {
            Map<String, String> headers = MLHttpUtils.getHeaderParams();
            // Sign runs on the complete order map and on the headers before X-App-Sign is added,
            // since the put only happens after Sign returns.
            headers.put("X-App-Sign", MLHttpUtils.Sign(orderParams, headers, MLSDK.getInstance().getAppKey()));
            String result = MLHttpUtils.sendPost(mainURL + MLCheck.CREATE_ORDER_PATH, orderParams, headers);
            LogUtil.d("order response:" + result);
            return result;
        } catch (Exception e)
        {
            LogUtil.e("order fail:" + e.getMessage());
            // Network and signing errors become a null result, handled in onPostExecute like an
            // empty reply.
            return null;
        }
    }

    /**
     * A 200 reply carries the order id and the pay page url, which is opened in NetActivity. Any
     * other reply is shown as a tip and, for a game pay request, reported as pay failure (11).
     */
    @Override
    protected void onPostExecute(String result)
    {
        // msg stays empty when the reply is null, empty or not valid JSON, or when a 200 reply
        // lacks "data", because getJSONObject throws; no tip is shown then.
        String msg = "";
        if (result != null && result.length() > 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("result") == 200)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String url = data.optString("url");
                    LogUtil.d("orderId:" + data.optString("orderId"));
                    // A 200 reply with an empty url is not a success; it falls through to read
                    // "msg" like any other reply.
                    if (url.length() > 0)
                    {
                        Intent intent = new Intent(this.activity, NetActivity.class);
                        intent.putExtra("url", url);
                        this.activity.startActivity(intent);
                        return;
                    }
                }
                msg = jsonObject.optString("msg");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        LogUtil.e("create order fail:" + msg);
        if (msg.length() > 0)
        {
            MLSDK.getInstance().showTips(msg);
        }
        // Failure is reported to the game only when this task carried a pay request.
        if (payParams != null)
        {
            MLSDK.getInstance().onResult(11, msg);
        }
    }
}
