/*
 * Asks the server to send a verification code to the phone number with its area-code prefix, using
 * sysType BindUser on every request. While a loading dialog is shown it posts to SendVerifyCode,
 * then passes the reply on as message 16 or a failure toast as message 10, and hides the dialog.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class VcodeRequestThread extends Thread {
	final HwRegistActivity activity;
	final String phone;

	VcodeRequestThread(HwRegistActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public final void run() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("channelId",
				Integer.toString(HWSdkUtils.getCurrChannel()));
		paramsMap.put("sendTo", activity.areaCode + "-" + phone);
		paramsMap.put("sysType", "BindUser");
		Map<String, String> headers = MLHttpUtils.getHeaderParams();
		headers.put("X-App-Sign", MLHttpUtils.Sign(paramsMap, headers,
				HWSdkUtils.getAppKey()));

		// 11: show loading dialog
		activity.sendMessage(11, 
				activity.getString(ResourceHelper.getIdentifier(activity,
				"R.string.hw_yy_forgetmm_2")));

		String requestUrl = HttpProxy.getLoginUrl() + "/SendVerifyCode";
		if (HttpProxy.sendPost(requestUrl, paramsMap, headers)) {
			// 16: verify code response
			activity.sendMessage(16,
					HttpProxy.getResult());
		} else {
			// 10: toast
			activity.sendMessage(10,
					activity.getString(ResourceHelper.getIdentifier(activity,
					"R.string.hw_yy_forgetmm_3")));
			// Setting the shared count to 1 makes a running countdown's next pass drop to 0, send
			// that tick and stop, so the code button does not wait out the full count after a
			// failed send.
			activity.countdownSeconds = 1;
		}

		// 12: hide loading dialog
		activity.sendMessage(12, null);
	}
}
