/*
 * Posts one game event in the background. The event map from MLUserExtraData gets the access token
 * added and is signed together with the standard headers. It is then sent to
 * "/gameEvent/<eventName>" under the GD base URL, and the response body is returned.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

final class EventSubmitTask
  extends AsyncTask<MLUserExtraData, Void, String>
{
  final MLSDK sdk;

  EventSubmitTask(MLSDK sdk)
  {
    this.sdk = sdk;
  }
  
  protected final String doInBackground(MLUserExtraData... params)
  {
    String mainURL = "";
    try
    {
      mainURL = MLSDK.getInstance().getMainURL();
      // getMainURL only decides whether to send; the request goes to getGdMainUrl. A null or empty
      // main URL, a null or empty event map, or any exception gives "".
      if ((mainURL != null) && (!mainURL.equals("")))
      {
        mainURL = this.sdk.getGdMainUrl();
        if ((params[0].getMapUserExtraData() != null) && (params[0].getMapUserExtraData().size() > 0))
        {
          String eventName = "";
          try
          {
            Map event = params[0].getMapUserExtraData();
            Log.d(MLSDK.TAG, "提交数据ing...." + (String)event.get("roleId"));
            eventName = (String)event.get("eventName");
            // The token is added before Sign runs, so the X-App-Sign value is computed over a map
            // that already contains it.
            event.put("accessToken", MLSDK.getInstance().getAccessToken());
            Map headers = MLHttpUtils.getHeaderParams();
            headers.put("X-App-Sign", MLHttpUtils.Sign(event, headers, MLSDK.getInstance().getAppKey()));
            mainURL = MLHttpUtils.sendPost(mainURL + "/gameEvent/" + eventName, event, headers);
            Log.d(MLSDK.TAG, "submit response:" + mainURL);
            return mainURL;
          }
          catch (Exception e)
          {
            Log.e(MLSDK.TAG, "Exception:" + e.getMessage());
            return "";
          }
        }
      }
      else
      {
        Log.e(MLSDK.TAG, "url is null");
      }
    }
    catch (Exception e) {}
    return "";
  }
}
