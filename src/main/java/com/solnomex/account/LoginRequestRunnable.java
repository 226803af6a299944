/*
 * This is the delayed step of the login loading flow. It hides HWGame's loading dialog if it is
 * still showing, then calls HWGame.requestLogin with the owner's activity.
 */
package com.solnomex.account;

/**
 * 登录时请求处理
 *
 */
class LoginRequestRunnable implements Runnable {
	final ShowLoginLoadingRunnable owner;

	LoginRequestRunnable(ShowLoginLoadingRunnable showLoginLoadingRunnable) {
		owner = showLoginLoadingRunnable;
	}

	@Override
	public void run() {
		if (HWGame.loadingDialog != null && HWGame.loadingDialog.isShowing()) {
			HWGame.loadingDialog.dismiss();
		}
		HWGame.requestLogin(owner.activity);
	}
}
