/*
 * Performs the channel login: auth builds signed parameters the same way as the bind request,
 * posts them to the VerifyChannel endpoint, and hands the response to parseAuthResult. On result
 * 200 the parser records the login type, bind flags, tokens and guest state in the SDK cache and
 * in the AccountMsg preferences, notifies MelreDorUser when it supports loginResponse, and builds
 * a populated MelreDorToken. The static loginAccountType is written by auth and then read by the
 * parser, so the two run in that order.
 */
package com.melredor.sdk.verify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MelreDorVerify {
	/**
	 * Holds the haiwai value of the most recent auth call; parseAuthResult reads it to choose the
	 * stored login type.
	 */
	private static String loginAccountType;

	/**
	 * Always returns a token; an empty MelreDorToken signals a failed or unparseable login.
	 */
	private static MelreDorToken parseAuthResult(String authResult) {
		if (authResult == null || TextUtils.isEmpty(authResult)) {
			return new MelreDorToken();
		}
		Log.d("MLSDK", "auth LoginAccountType：" + loginAccountType);

		try {
			JSONObject json = new JSONObject(authResult);
			int state = json.getInt("result");
			if (state == 200) {
				SharedPreferences msgPrefs = MLSDK.getInstance().getContext().getSharedPreferences("AccountMsg",
						Context.MODE_PRIVATE);
				// Provider names match case-insensitively; any other value, including null, is
				// stored as "account".
				if ("google".equalsIgnoreCase(loginAccountType) || "facebook".equalsIgnoreCase(loginAccountType)
                        ||"huawei".equalsIgnoreCase(loginAccountType)|| "twitter".equalsIgnoreCase(loginAccountType)
                        || "naver".equalsIgnoreCase(loginAccountType)) {
					msgPrefs.edit().putString("sdk_login_type", loginAccountType).commit();
				} else {
					msgPrefs.edit().putString("sdk_login_type", "account").commit();
				}
				JSONObject data = json.getJSONObject("data");
				JSONObject bindInfo = json.optJSONObject("bindList");
				String bindList = "";
				if (bindInfo != null) {
					bindList = bindInfo.toString();
				}
				// Updates the same bind flags in the SDK cache that the bind-verification request
				// sets.
				MelreDorBindVerify.putLocalMessage(bindList);
				if (MelreDorUser.getInstance().isSupport("loginResponse")) {
					MelreDorUser.getInstance().loginResponse(data.toString());
				}
				String refreshToken = data.optString("refreshToken");
				MLSDK.getInstance().setCache("refreshToken", refreshToken);
				int realNameFlag = data.optInt("realNameFlag");
				int guestFlag = data.optInt("guestFlag");
				Map<String, String> params = new HashMap<String, String>();
				// LoginSuc carries the whole data object as JSON text; an extData key with the
				// same name would replace it.
				params.put("LoginSuc", data.toString());

				// Only an object extData is copied; a plain or empty string is passed on as it is.
				if (data.optJSONObject("extData") != null) {
					JSONObject extData = data.getJSONObject("extData");
					Iterator<?> it = extData.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String val = extData.optString(key);
						params.put(key, val);
					}

				}

				MLSDK.getInstance().setCache("accessToken", data.optString("accessToken"));
				// A guest login overwrites the login type stored above with "guest".
				if (guestFlag == 1) {
					MLSDK.getInstance().setCache("guestFlag", "1");
					msgPrefs.edit().putString("sdk_login_type", "guest").commit();
				} else {
					MLSDK.getInstance().setCache("guestFlag", "0");
				}

				// The access token is kept both in the cache and on the SDK instance, so later
				// signed requests such as binding can use it.
				MLSDK.getInstance().setAccessToken(data.optString("accessToken"));
				// extData is passed as text; optString gives an empty string when it is missing.
				return new MelreDorToken(data.optString("userId"), data.optString("chUserId"), data.optString("userToken"),
						data.optString("extData"), realNameFlag, guestFlag, params);
			}
			Log.d("MLSDK", "auth failed. the state is " + state);
			String message = json.optString("msg");
			// Unlike the bind request, any non-empty message is shown here.
			if (message == null || message.length() <= 0) {
			} else {
				MLSDK.getInstance().showTips(message);
			}

		} catch (JSONException e) {
			// A malformed response or a missing result, or a 200 response without a data object,
			// ends here and yields an empty token.
			e.printStackTrace();
		}
		return new MelreDorToken();
	}

	public static MelreDorToken auth(Map<String, String> param) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			String authResult = null;
			// Must be set before parseAuthResult runs, since the parser reads it to decide the
			// stored login type.
			loginAccountType = param.get("haiwai");
			// The channel comes from the SDK instance here, while the bind request reads it from
			// ThirdGetParamsTool.
			params.put("channelId", "" + MLSDK.getInstance().getCurrChannel());
			for (Map.Entry<String, String> item : param.entrySet()) {
				if (null != item.getValue() && item.getValue().length() > 0) {
					String key = null;
					String value = null;
					if (item.getKey() != null && item.getKey().equals("vChannelId")) {
						key = item.getKey();
						value = item.getValue();
					} else if (item.getKey() != null && item.getKey().equals("bindFlag")) {
						key = item.getKey();
						value = item.getValue();
					} else {
						key = "ch_" + item.getKey();
						value = item.getValue();
					}
					params.put(key, value);
				}
			}

			Map<String, String> headers = MLHttpUtils.getHeaderParams();
			String sign = MLHttpUtils.Sign(params, headers, MLSDK.getInstance().getAppKey());
			headers.put("X-App-Sign", sign);
			authResult = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/v2/User/VerifyChannel", params,
					headers);
			LogUtil.d("auth authResult：" + authResult);

			return parseAuthResult(authResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new MelreDorToken();
	}

}
