/*
 * Resets a password on a background thread. It sends channel id, userName, the new password
 * RSA-encrypted with the SDK public key, and the verification code, signed over params and
 * headers, to the reset endpoint. The result comes back through the activity's message codes: 18
 * with the server body on success or 10 with a failure text, wrapped by 11 and 12.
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
 * 忘记密码重置密码线程
 */
final class ResetPasswordThread extends Thread {
	final ForgetPassActivity activity;
	final int type;
	final String account;
	final String newPassword;
	final String code;

	ResetPasswordThread(ForgetPassActivity forgetpassactivity, int type,
			String account, String newPassword, String code) {
		activity = forgetpassactivity;
		this.type = type;
		this.account = account;
		this.newPassword = newPassword;
		this.code = code;
	}

	public final void run() {
		Map params = new HashMap();
		params.put("channelId", Integer
				.toString(HWSdkUtils.getCurrChannel()));
		// Type 1 is a phone account, so the country code and a hyphen are prefixed, matching the
		// sendTo format used when the code was requested. Any other type sends the account
		// unchanged.
		params.put("userName",
				type == 1 ? (activity.countryCode + "-")
						+ account : account);
		params.put("npassword", RSAUtils.encrypt(newPassword,
				HWSdkUtils.getPublicKey(), "utf-8"));
		params.put("vcode", code);

		Map header = MLHttpUtils.getHeaderParams();
		String sign = MLHttpUtils.Sign(params, header,
				HWSdkUtils.getAppKey());
		header.put("X-App-Sign", sign);
		String url = HttpProxy.getLoginUrl()
				+ "/ResetPassword";

		activity.postMessage(11, activity
				.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_2")));

		if (HttpProxy.sendPost(url, params, header)) {
			activity.postMessage(18, HttpProxy
					.getResult());
		} else {
			activity.postMessage(10, activity
					.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_3")));
		}
		activity.postMessage(12, null);
	}
}
