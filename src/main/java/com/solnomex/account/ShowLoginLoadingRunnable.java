/*
 * Shows HWGame's shared loading dialog on the given activity. Three seconds later it posts
 * LoginRequestRunnable to dismiss the dialog and request login. The dialog can be cancelled by a
 * touch outside it, and LoadingDialogCloseCallback is registered to handle its close.
 */
package com.solnomex.account;

import android.app.Activity;
import android.os.Handler;

import com.melredor.sdk.log.LogUtil;
import com.ml.utils.CusLoadingDialog;

/**
 * 登录时进度条处理
 *
 */
final class ShowLoginLoadingRunnable implements Runnable {
	final Activity activity;

	ShowLoginLoadingRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LogUtil.d("show login loading...");
		HWGame.loadingDialog = new CusLoadingDialog(activity);
		HWGame.loadingDialog.setCanceledOnTouchOutside(true);
		HWGame.loadingDialog
				.setOnDialogCloseCallBack(new LoadingDialogCloseCallback(this));
		// The dialog is stored on HWGame, so the delayed runnable and the close callback act on
		// this same instance.
		HWGame.loadingDialog.show();
		// 延迟3秒执行
		new Handler().postDelayed(new LoginRequestRunnable(this), 3000L);
	}
}
