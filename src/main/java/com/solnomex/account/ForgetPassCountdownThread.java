/*
 * Runs the get-code countdown on its own thread. It sets codeSent, then each second decrements
 * activity.countdownSeconds and posts the new value as code 14, clearing codeSent when the count
 * reaches zero.
 */
package com.solnomex.account;

import android.os.SystemClock;

/**
 * 忘记密码界面获取验证码倒计时线程
 */
final class ForgetPassCountdownThread extends Thread {
	final ForgetPassActivity activity;
	final int seconds;

	ForgetPassCountdownThread(ForgetPassActivity forgetpassactivity, int seconds) {
		activity = forgetpassactivity;
		this.seconds = seconds;
	}

	public final void run() {
		activity.countdownSeconds = seconds;
		activity.codeSent = true;
		while (activity.countdownSeconds > 0) {
			// Example: with seconds = 60 the posted values run from 59 down to 0. Because the
			// counter lives on the activity, other code can shorten the countdown.
			activity.countdownSeconds--;
			activity.postMessage(14, Integer
					.toString(activity.countdownSeconds));
			SystemClock.sleep(1000L);// 暂停1秒
		}
		activity.codeSent = false;
	}
}
