package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;

final class GameNoticeTask extends AsyncTask<String, Void, String> {
	final MLSDK sdk;

	GameNoticeTask(MLSDK paramMLSDK) {
		this.sdk = paramMLSDK;
	}

	protected final String doInBackground(String... paramArgs) {
		String str = this.sdk.getWWWMainUrl() + "/GetGameNotice/"
				+ this.sdk.getCurrChannel();
		try {
			str = MLHttpUtils.httpGet(str, new HashMap());
		} catch (Exception localException) {
			str = "";
		}
		if (str == null)
			str = "";
		return str;
	}

	protected final void onPostExecute(String paramString) {
		this.sdk.http_Notice(paramString);
	}
}
