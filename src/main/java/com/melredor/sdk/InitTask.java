/*
 * Performs the SDK's init call. It builds a channelId parameter and a set of device and app
 * headers, signs them with the app key, and posts them to "/v2/Init" on the main URL. The response
 * goes to MLSDK.postInit on the main thread.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class InitTask extends AsyncTask<Void, Void, String> {
	final MLSDK sdk;

	InitTask(MLSDK sdk) {
		this.sdk = sdk;
	}

	protected final String doInBackground(Void... params) {
		String mainURL;
		Map initParams;
		Map headers;
		String res;

		try {
			mainURL = MLSDK.getInstance().getMainURL();
			// An empty URL returns "" here. A null URL makes equals throw, which the catch below
			// turns into a null result for postInit.
			if (mainURL.equals("")) {
				Log.e("SDK : ", "url is null");
				return "";
			}

			initParams = new HashMap();
			initParams.put("channelId",
					Integer.toString(MLSDK.getInstance().getCurrChannel()));
			headers = new HashMap();

			res = Integer.toString(MLSDK.getInstance().getCurrChannel());
			res = res.substring(Math.max(0, res.length() - 2), res.length());

			headers.put("X-App-AdvId",
					this.sdk.getAdVertisingID(this.sdk.activity));
			headers.put("X-App-AndroidId",
					MLSDKTools.getAndroidID(this.sdk.activity));
			headers.put("X-App-MAC", MLSDKTools.getMac());
			headers.put("X-App-DeviceId",
					this.sdk.getImei(this.sdk.activity));
			headers.put("X-App-DeviceModel", Build.MODEL);
			headers.put("X-App-PackId",
					MLSDK.getInstance().getCurrChannelBid());
			headers.put("X-App-OS", "Android");
			headers.put("X-App-Vists", this.sdk.getVists() + "");
			headers.put("X-App-OSVersion", Build.VERSION.RELEASE);
			headers.put("X-App-NetType",
					MLSDKTools.GetNetworkType(this.sdk.activity));
			headers.put("X-App-IMEI", this.sdk.getImei(this.sdk.activity));
			headers.put("X-App-BId", MLSDK.getInstance().getPackageName());
			// Stored on the SDK right before the X-App-Time header is made, so both values mark
			// the start of this request.
			this.sdk.requestStartTime = System.currentTimeMillis();
			headers.put("X-App-Time",
					Long.toString(System.currentTimeMillis()));
			// Sign receives the headers map, so it must run after every other header is in place;
			// X-App-Sign itself is added only after the signature is computed.
			res = MLHttpUtils.Sign(initParams, headers, MLSDK
					.getInstance().getAppKey());
			headers.put("X-App-Sign", res);
			Log.d(MLSDK.TAG, "sign:" + res);
			res = MLHttpUtils.sendPost(mainURL + "/v2/Init", initParams,
					headers, 5000);
			Log.d("Initxxx", res);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected final void onPostExecute(String result) {
		this.sdk.postInit(result);
	}
}
