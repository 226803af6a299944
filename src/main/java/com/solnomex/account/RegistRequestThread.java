/*
 * Registers a phone account, or binds one to a guest session, on a background thread. It builds
 * and signs the parameters, picks the Register or BindUser endpoint and posts them. Meanwhile a
 * loading dialog is shown. The reply goes back as message 15, or a failure toast as message 10,
 * and message 12 is sent last to close the dialog.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class RegistRequestThread extends Thread {
	final HwRegistActivity activity;
	final String username;
	final String password;
	final String vcode;

	RegistRequestThread(HwRegistActivity activity, String username,
			String password, String vcode) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.vcode = vcode;
	}

	@Override
	public final void run() {
		// login type stored in the SDK preferences
		String loginType = activity.preferences.getString(
				"sdk_login_type", "");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("channelId",
				Integer.toString(HWSdkUtils.getCurrChannel()));
		// The area code prefixes the number: area code 86 and number 12345 give "86-12345".
		paramsMap.put("userName", activity.areaCode + "-" + username);
		paramsMap.put("password", RSAUtils.encrypt(password,
				HWSdkUtils.getPublicKey(), "utf-8"));
		paramsMap.put("vcode", vcode);

		String type = "Register";
		// A stored login type of Guest, in any letter case, or an activity guestFlag of "1"
		// switches the request to binding, which adds the cached access token and sysType.
		if ((loginType != null && loginType.equalsIgnoreCase("Guest"))
				|| activity.guestFlag.equals("1")) {
			paramsMap.put("accessToken",
					MLSDK.getInstance().getCache("accessToken"));
			type = "BindUser";
			paramsMap.put("sysType", type);
		}
		// The chosen type is saved under "regType" before the request goes out.
		activity.preferences.edit().putString("regType", type).commit();

		Map<String, String> headers = MLHttpUtils.getHeaderParams();
		// The signature is computed from the map as it stands here, so every parameter must
		// already be in it.
		headers.put("X-App-Sign", MLHttpUtils.Sign(paramsMap, headers,
				MLSDK.getInstance().getAppKey()));

		// 11: show loading dialog
		activity.sendMessage(11, activity
				.getString(ResourceHelper.getIdentifier(activity,
						"R.string.hw_yy_login_9")));

		String requestUrl = HttpProxy.getLoginUrl() + "/" + type;
		if (HttpProxy.sendPost(requestUrl, paramsMap, headers)) {
			// 15: register response
			activity.sendMessage(15, HttpProxy.getResult());
		} else {
			// 10: toast
			activity.sendMessage(10, activity.getString(ResourceHelper.getIdentifier(
					activity, "R.string.hw_yy_login_10")));
		}

		// 12: hide loading dialog
		activity.sendMessage(12, null);
	}
}
