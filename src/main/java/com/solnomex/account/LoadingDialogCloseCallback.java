/*
 * Reacts to the login loading dialog closing. Unless an auto-login is in progress, it clears
 * HWGame.autoLogin and calls HWGame.startActivity with the activity held by the owning
 * ShowLoginLoadingRunnable.
 */
package com.solnomex.account;

import com.melredor.sdk.log.LogUtil;
import com.ml.utils.CusLoadingDialog;

/**
 * 关闭登录进度条回调
 *
 */

class LoadingDialogCloseCallback implements
		CusLoadingDialog.OnDialogCloseCallBack {
	final ShowLoginLoadingRunnable owner;

	LoadingDialogCloseCallback(ShowLoginLoadingRunnable showLoginLoadingRunnable) {
		owner = showLoginLoadingRunnable;
	}

	@Override
	public void onClose() {
		LogUtil.d("show login close loading...");
		if (!HWGame.isAutoLogining) {
			HWGame.autoLogin = false;
			HWGame.startActivity(owner.activity);
		}
	}

}
