/*
 * Opens LoginActivity from the given activity when run, without finishing the caller or changing
 * the transition.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;

/**
 * 进入到游戏登录页
 *
 */
final class ToLoginRunnable implements Runnable {
	final Activity activity;

	ToLoginRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
