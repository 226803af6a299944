/*
 * Handles this close button the same way as the first notice close button: it stores "close", runs
 * a login when "openLogin" reads "true", and finishes the activity.
 */
package com.solnomex.account;

import android.view.View;

import com.melredor.MelreDorUser;

final class NoticeSecondCloseListener implements View.OnClickListener {
	final HwNoticeActivity activity;

	NoticeSecondCloseListener(HwNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// commit() writes synchronously, so the "close" mark is stored before the activity
		// finishes at the end.
		HwNoticeActivity.preferences.edit()
		.putString("HwNoticeActivity", "close").commit();
		//判断是否要登陆
		if(HwNoticeActivity.preferences.
						getString("openLogin", "").equals("true")){
			HwNoticeActivity.preferences.edit()
			.putString("openLogin", "").commit();
			
			MelreDorUser.getInstance().login();
		}
		
		activity.finish();
	}
}
