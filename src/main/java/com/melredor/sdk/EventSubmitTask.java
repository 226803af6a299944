package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

final class EventSubmitTask
  extends AsyncTask<MLUserExtraData, Void, String>
{
  final MLSDK sdk;

  EventSubmitTask(MLSDK paramMLSDK)
  {
    this.sdk = paramMLSDK;
  }
  
  protected final String doInBackground(MLUserExtraData... paramArgs)
  {
    String mainURL = "";
    try
    {
      mainURL = MLSDK.getInstance().getMainURL();
      if ((mainURL != null) && (!mainURL.equals("")))
      {
        mainURL = this.sdk.getGdMainUrl();
        if ((paramArgs[0].getMapUserExtraData() != null) && (paramArgs[0].getMapUserExtraData().size() > 0))
        {
          String temp_str = "";
          try
          {
            Map obj = paramArgs[0].getMapUserExtraData();
            Log.d(MLSDK.TAG, "提交数据ing...." + (String)obj.get("roleId"));
            temp_str = (String)obj.get("eventName");
            obj.put("accessToken", MLSDK.getInstance().getAccessToken());
            Map sign_header = MLHttpUtils.getHeaderParams();
            sign_header.put("X-App-Sign", MLHttpUtils.Sign(obj, sign_header, MLSDK.getInstance().getAppKey()));
            mainURL = MLHttpUtils.sendPost(mainURL + "/gameEvent/" + temp_str, obj, sign_header);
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
    catch (Exception os) {}
    return "";
  }
}
