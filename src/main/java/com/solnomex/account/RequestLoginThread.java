/*
 * Tries a silent login with the stored refresh token when HWGame.autoLogin is set, and does
 * nothing otherwise. When the reply's result is 200, every field of its data object is copied as a
 * string into a map, the new refresh token is saved, and the map is handed to
 * HWGame.loginCallBack. Any other result, a reply that is not valid JSON, or a failed post falls
 * back to HWGame.startActivity with the same activity.
 */
package com.solnomex.account;

import android.app.Activity;

import com.melredor.sdk.log.LogUtil;
import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestLoginThread extends Thread {
	final Activity activity;

	RequestLoginThread(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LogUtil.d("show login autoLogin ..." + HWGame.autoLogin);
		if (HWGame.autoLogin) {
			// This stays true while the request runs. It is cleared on success, on a non-200
			// or unreadable result and on a failed post.
			HWGame.isAutoLogining = true;
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("channelId",
					Integer.toString(HWSdkUtils.getCurrChannel()));
			// With no stored token, an empty string is sent.
			paramsMap.put("refreshToken",
					HWGame.loginpreferences.getString(
							"refreshToken", ""));
			Map<String, String> headers = MLHttpUtils.getHeaderParams();
			headers.put("X-App-Sign",
					MLHttpUtils.Sign(paramsMap, headers,
							HWSdkUtils.getAppKey()));

			String loginUrl = HttpProxy.getLoginUrl() + "/AutoLogin";
			boolean flag = HttpProxy.sendPost(loginUrl, paramsMap, headers);
			LogUtil.d("show login flag ..." + flag);
			// the response carries tokens, so only its presence is logged
			LogUtil.d("show login result ..." + (HttpProxy.getResult() != null));
			if (flag) {
				try {
					JSONObject response = new JSONObject(HttpProxy.getResult());
					HashMap<String, Object> params = new HashMap<String, Object>();

					// getInt throws JSONException when "result" is missing or not a number; that
					// lands in the catch below and takes the fallback.
					if (response.getInt("result") == 200) {
						JSONObject json = response.getJSONObject("data");
						String refreshToken = json
								.optString("refreshToken");
						
						HWGame.isAutoLogining = false;

						Iterator<?> it = json.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							params.put(key, json.get(key).toString());
						}
						// The fixed "solnomex" entry is added after the copied fields, so it
						// overrides a data field with the same name.
						params.put("solnomex", "solnomex");

						// optString gives an empty string when the reply has no refreshToken, and
						// that empty value replaces the stored one.
						HWGame.loginpreferences
								.edit()
								.putString("refreshToken",
										refreshToken).commit();
						if (HWGame.loginCallBack != null) {
							HWGame.loginCallBack.onSuccess(params);
						}
					} else {
						HWGame.isAutoLogining = false;
						HWGame.startActivity(activity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					HWGame.isAutoLogining = false;
					HWGame.startActivity(activity);
				}
			} else {
				HWGame.isAutoLogining = false;
				HWGame.startActivity(activity);
			}
		}
	}
}
