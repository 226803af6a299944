package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class InitTask extends AsyncTask<Void, Void, String> {
	final MLSDK sdk;

	InitTask(MLSDK paramMLSDK) {
		this.sdk = paramMLSDK;
	}

	protected final String doInBackground(Void... paramArgs) {
		String strURL;
		Map localHashMap1;
		Map localHashMap2;
		String res;

		try {
			strURL = MLSDK.getInstance().getMainURL();
			if (strURL.equals("")) {
				Log.e("SDK : ", "url is null");
				return "";
			}

			localHashMap1 = new HashMap();
			localHashMap1.put("channelId",
					Integer.toString(MLSDK.getInstance().getCurrChannel()));
			localHashMap2 = new HashMap();

			res = Integer.toString(MLSDK.getInstance().getCurrChannel());
			res = res.substring(Math.max(0, res.length() - 2), res.length());

			localHashMap2.put("X-App-AdvId",
					this.sdk.getAdVertisingID(this.sdk.activity));
			localHashMap2.put("X-App-AndroidId",
					MLSDKTools.getAndroidID(this.sdk.activity));
			localHashMap2.put("X-App-MAC", MLSDKTools.getMac());
			localHashMap2.put("X-App-DeviceId",
					this.sdk.getImei(this.sdk.activity));
			localHashMap2.put("X-App-DeviceModel", Build.MODEL);
			localHashMap2.put("X-App-PackId",
					MLSDK.getInstance().getCurrChannelBid());
			localHashMap2.put("X-App-OS", "Android");
			localHashMap2.put("X-App-Vists", this.sdk.getVists() + "");
			localHashMap2.put("X-App-OSVersion", Build.VERSION.RELEASE);
			localHashMap2.put("X-App-NetType",
					MLSDKTools.GetNetworkType(this.sdk.activity));
			localHashMap2.put("X-App-IMEI", this.sdk.getImei(this.sdk.activity));
			localHashMap2.put("X-App-BId", MLSDK.getInstance().getPackageName());
			this.sdk.requestStartTime = System.currentTimeMillis();
			localHashMap2.put("X-App-Time",
					Long.toString(System.currentTimeMillis()));
			res = MLHttpUtils.Sign(localHashMap1, localHashMap2, MLSDK
					.getInstance().getAppKey());
			localHashMap2.put("X-App-Sign", res);
			Log.d(MLSDK.TAG, "sign:" + res);
			res = MLHttpUtils.sendPost(strURL + "/v2/Init", localHashMap1,
					localHashMap2, 5000);
			Log.d("Initxxx", res);
			return res;
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
	}

	protected final void onPostExecute(String paramString) {
		this.sdk.postInit(paramString);
	}
}
