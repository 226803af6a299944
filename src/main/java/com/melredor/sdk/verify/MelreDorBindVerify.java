/*
 * Sends a signed bind-verification request built from the caller's parameters, the current channel
 * and an access token, and returns the raw JSON response. A result code of 200 passes the
 * response's bindList to putLocalMessage, which turns it into cached bind flags; any other code
 * may show the server message as a tip. MelreDorVerify also calls putLocalMessage after a login,
 * so both requests update the same cache keys.
 */
package com.melredor.sdk.verify;

import android.text.TextUtils;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.ThirdGetParamsTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MelreDorBindVerify {
    private static String accountType;

	public static String BindAuth(Map<String, String> param) {
		try {
			Map<String, String> authParams = new HashMap<String, String>();
			String bindResult = null;
            // A missing haiwai value sets the account type to "solnomex"; the field is only
            // written and logged in this class.
            if (param.get("haiwai") == null || param.get("haiwai") == "") {
                accountType = "solnomex";
            }
            else {
                accountType = param.get("haiwai");
			    Log.d("MLSDK", "bindAccountType:" + accountType);
            }
			authParams.put("channelId", "" + ThirdGetParamsTool.getCurrChannel());
			// A token cached under ext_accessToken takes precedence over the SDK's current access
			// token.
			String cacheAccessToken = MLSDK.getInstance().getCache("ext_accessToken");
			if(TextUtils.isEmpty(cacheAccessToken)) {
				cacheAccessToken = MLSDK.getInstance().getAccessToken();
			}
			authParams.put("accessToken", cacheAccessToken);
			// Null or empty values are dropped; vChannelId and bindFlag keep their names, and
			// every other key gets a "ch_" prefix, so haiwai=google is sent as ch_haiwai=google.
			for (Map.Entry<String, String> item : param.entrySet())
			{
				if(null!=item.getValue()&&item.getValue().length()>0)
				{
					String key = null;
					String value = null;
					if(item.getKey()!=null&&item.getKey().equals("vChannelId")) {
						key = item.getKey();
						value = item.getValue();
					}
					else if (item.getKey()!=null&&item.getKey().equals("bindFlag")){
						key = item.getKey();
						value = item.getValue();
					}
					else {
						key = "ch_" + item.getKey();
						value = item.getValue();
					}
					authParams.put(key, value);
				}
			}
			Map<String, String> headers = MLHttpUtils.getHeaderParams();
			// The signature covers the finished parameter map and the headers, so it must be
			// computed after all parameters are added; it is then added as X-App-Sign.
			String authHMAC = MLHttpUtils.Sign(authParams, headers, ThirdGetParamsTool.getAppKey());
			headers.put("X-App-Sign", authHMAC);
			bindResult = MLHttpUtils.sendPost(ThirdGetParamsTool.getMainUrl() + "/v2/User/BindVerify", authParams,
					headers);
			Log.d("MLSDK", "bindResult:" + bindResult);
			JSONObject json = new JSONObject(bindResult);
			// A response that is not JSON or lacks an integer "result" throws, and the method
			// returns null instead of the response.
			int statecode = json.getInt("result");
			if (statecode == 200) {
				JSONObject bindInfo = json.optJSONObject("bindList");
				String bindList = "";
				if (bindInfo != null) {
					bindList = bindInfo.toString();
				}
				putLocalMessage(bindList);
			} else {
				String message = json.optString("msg");
				Log.d("MLSDK", "message");
				// Messages that trim to two characters or fewer are not shown.
				if (TextUtils.isEmpty(message) || message.trim().length() <= 2) {
				} else {
					MLSDK.getInstance().showTips(message);
				}
			}
			LogUtil.d("auth bindResult：" + bindResult);

			return bindResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public static void putLocalMessage(String bindList) {
		Log.d("MLSDK", "bindList:" + bindList);
		// A bind list shorter than five characters, such as an empty object "{}", marks the
		// account as not bound.
		if (TextUtils.isEmpty(bindList) || bindList.length() < 5) {
			MLSDK.getInstance().setCache("binded_v3", "false");
		} else {
			MLSDK.getInstance().setCache("binded_v3", "true");
		}
		// Each provider flag is a plain substring test on the serialized JSON, so a provider name
		// appearing anywhere in it, as a key or a value, sets that flag.
		if (bindList.contains("huawei")) {
			MLSDK.getInstance().setCache("isBindHuaWei", true);
		} else {
			MLSDK.getInstance().setCache("isBindHuaWei", false);
		}
		if (bindList.contains("google")) {
			MLSDK.getInstance().setCache("isBindGoogle", true);
		} else {
			MLSDK.getInstance().setCache("isBindGoogle", false);
		}
		if (bindList.contains("facebook")) {
			MLSDK.getInstance().setCache("isBindFacebook", true);
		} else {
			MLSDK.getInstance().setCache("isBindFacebook", false);
		}
        if (bindList.contains("twitter")) {
			MLSDK.getInstance().setCache("isBindTwitter", true);
		} else {
			MLSDK.getInstance().setCache("isBindTwitter", false);
		}
		if (bindList.contains("naver")) {
			MLSDK.getInstance().setCache("isBindNaver", true);
		} else {
			MLSDK.getInstance().setCache("isBindNaver", false);
		}

		if (bindList.contains("local")) {
			MLSDK.getInstance().setCache("isBindAccount", true);
		} else {
			MLSDK.getInstance().setCache("isBindAccount", false);
		}

	}

}
