/*
 * Fetches the notice for the current channel with a GET to "/GetGameNotice/<channel>" on the WWW
 * base URL. It hands the body to MLSDK.http_Notice on the main thread.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;

final class GameNoticeTask extends AsyncTask<String, Void, String> {
	final MLSDK sdk;

	GameNoticeTask(MLSDK sdk) {
		this.sdk = sdk;
	}

	protected final String doInBackground(String... params) {
		String result = this.sdk.getWWWMainUrl() + "/GetGameNotice/"
				+ this.sdk.getCurrChannel();
		// Both a thrown exception and a null body become "", so http_Notice never receives null
		// from here.
		try {
			result = MLHttpUtils.httpGet(result, new HashMap());
		} catch (Exception e) {
			result = "";
		}
		if (result == null)
			result = "";
		return result;
	}

	protected final void onPostExecute(String result) {
		this.sdk.http_Notice(result);
	}
}
