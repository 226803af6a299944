package com.melredor.sdk;

import com.melredor.MLOrderTask;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Role check after enterGame/createRole, and the third-party pay it can unlock: a check reply
 * with payment "10086" makes the floating menu offer the web pay page.
 */
public class MLCheck
{
    /** Server path of the role check. */
    public static final String CHECK_PATH = "/v2/Game/Check";
    /** Server path that creates an order for the web pay page (MLOrderTask). */
    public static final String CREATE_ORDER_PATH = "/v2/Pay/CreateOrder";
    private static MLCheck instance;
    private Map<String, String> roleParams;

    public static MLCheck getInstance()
    {
        if (instance == null)
        {
            instance = new MLCheck();
        }
        return instance;
    }

    /**
     * Posts the role map, with channelId and accessToken, in the background and stores the
     * reply's data.payment under cache key "payment". The map is copied, so the caller's map is
     * left as it was.
     */
    public void dealCheckRequest(Map maps)
    {
        final Map<String, String> checkParams = new HashMap<String, String>(maps);
        checkParams.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        checkParams.put("accessToken", MLSDK.getInstance().getAccessToken());
        // Keeps the last check's params, channelId and accessToken included, for dealPay. A later
        // check replaces them.
        this.roleParams = checkParams;
        MLSDK.executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String mainURL = MLSDK.getInstance().getMainURL();
                // Without a main URL the check is dropped, and the "payment" cache keeps whatever
                // value it had. An empty reply below does the same.
                if (mainURL == null || mainURL.equals(""))
                {
                    LogUtil.e("url is null");
                    return;
                }
                try
                {
                    Map<String, String> headers = MLHttpUtils.getHeaderParams();
                    // Signed after channelId and accessToken are added, so the signature covers
                    // every posted field.
                    headers.put("X-App-Sign", MLHttpUtils.Sign(checkParams, headers, MLSDK.getInstance().getAppKey()));
                    String result = MLHttpUtils.sendPost(mainURL + CHECK_PATH, checkParams, headers);
                    LogUtil.d("check response:" + result);
                    if (result == null || result.length() == 0)
                    {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only result 200 updates the cache. A reply without data stores "", which
                    // clears an older payment value.
                    if (jsonObject.optInt("result") == 200)
                    {
                        JSONObject data = jsonObject.optJSONObject("data");
                        MLSDK.getInstance().setCache("payment", data != null ? data.optString("payment") : "");
                    }
                } catch (Exception e)
                {
                    LogUtil.e("check fail:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the web pay page for the role of the last check, through a server order.
     */
    public void dealPay()
    {
        // Uses the params of the last dealCheckRequest; they are null if no check has run yet.
        new MLOrderTask(MLSDK.getInstance().getContext(), null, this.roleParams).executeOnExecutor(MLSDK.executor, new Void[0]);
    }
}
