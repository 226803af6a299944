/*
 * Sends a login request on a background thread. It builds channel id, username and an
 * RSA-encrypted password, signs them together with the common headers using the app key, and posts
 * them to the login endpoint. The result goes back to the activity as message codes: 11 before the
 * request, 13 with the server body on success, 10 with a failure text otherwise, and 12 last in
 * every case.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 捆绑登录线程
 */
final class BindLoginTask implements Runnable {
	final BindLoginActivity activity;
	final String userName;
	final String password;

	BindLoginTask(BindLoginActivity activity, String username, String password) {
		this.activity = activity;
		userName = username;
		this.password = password;
	}

	@Override
	public final void run() {
		Map map = new HashMap();
		map.put("channelId", Integer
				.toString(HWSdkUtils.getCurrChannel()));
		map.put("userName", userName);
		// 密码加密处理
		map.put("password", RSAUtils.encrypt(password,
				HWSdkUtils.getPublicKey(), "utf-8"));
		Map header = MLHttpUtils.getHeaderParams();
		String sign = MLHttpUtils.Sign(map, header,
				HWSdkUtils.getAppKey());
		// The signature is computed over params and headers before this header is added, so the
		// signature header is not part of what it signs.
		header.put("X-App-Sign", sign);
		String url = HttpProxy.getLoginUrl() + "/Login";

		activity.postMessage(11, activity
				.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_9")));

		if (HttpProxy.sendPost(url, map, header)) {
			// 返回数据过程无异常
			activity
					.postMessage(13, HttpProxy.getResult());
		} else {
			// 返回数据过程抛出异常
			activity.postMessage(10, activity
					.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_10")));
		}

		activity.postMessage(12, null);
	}
}
