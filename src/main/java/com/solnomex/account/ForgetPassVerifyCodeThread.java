/*
 * Requests a password-reset verification code on a background thread. It sends channel id, a
 * sendTo target and sysType "Reset", signed with the app key, to the code endpoint. It reports
 * through the activity's message codes: 11 for progress, 16 with the server body, 10 with a
 * failure text, and 12 always last.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码界面获取验证码线程
 */
final class ForgetPassVerifyCodeThread extends Thread {
	final ForgetPassActivity activity;
	final int type;
	final String target;
	
	ForgetPassVerifyCodeThread(ForgetPassActivity forgetpassactivity, int type, String target) {
		activity = forgetpassactivity;
		this.type = type;
		this.target = target;
	}

	public final void run() {
		Map params = new HashMap();
		params.put("channelId", Integer
				.toString(HWSdkUtils.getCurrChannel()));
		if (type == 1) {
			// Phone targets get the selected country code and a hyphen prefixed; for example,
			// country code 44 and number 7700 send "44-7700".
			String phoneNumber = activity.countryCode + "-" + target;
			params.put("sendTo", phoneNumber);
		} else if (type == 2) {
			params.put("sendTo", target);
		}
		params.put("sysType", "Reset");

		Map header = MLHttpUtils.getHeaderParams();

		String sign = MLHttpUtils.Sign(params, header,
				HWSdkUtils.getAppKey());
		header.put("X-App-Sign", sign);

		String url = HttpProxy.getLoginUrl()
				+ "/SendVerifyCode";

		activity.postMessage(11, activity
				.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_2")));

		if (HttpProxy.sendPost(url, params, header)) {
			activity.postMessage(16, HttpProxy
					.getResult());
		} else {
			activity.postMessage(10, activity
					.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_3")));

			// Setting the shared counter to 1 makes a running countdown thread stop after its next
			// tick instead of waiting out the full time.
			activity.countdownSeconds = 1;
		}
		activity.postMessage(12, null);
	}
}
