/*
 * Counts the verification-code wait down once a second and sends each remaining value as message
 * 14; starting from 3 it sends 2, 1 and 0. The count lives on the activity, so other threads can
 * shorten it.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class VcodeCountdownThread extends Thread {
	final HwRegistActivity activity;
	final int seconds;

	VcodeCountdownThread(HwRegistActivity activity, int seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public final void run() {
		activity.countdownSeconds = seconds;
		activity.setVcodeSending();
		while (activity.countdownSeconds > 0) {
			activity.countdownSeconds = activity.countdownSeconds - 1;
			// 14: countdown tick
			activity.sendMessage(
					14,
					Integer.toString(activity.countdownSeconds));
			SystemClock.sleep(1000);
		}
	}
}
