/*
 * Counts down the verification-code cooldown once per second for SignUpActivity, posting each
 * remaining value as code 14 for the code button. Starting at 60, it posts 59 down to 0. sending
 * stays true until the loop ends. Other code can shorten the wait by lowering the shared
 * leftSeconds.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class SignUpCountdownThread extends Thread {
    final SignUpActivity activity;
    final int seconds;

    SignUpCountdownThread(SignUpActivity signUpActivity, int seconds) {
        this.activity = signUpActivity;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        this.activity.leftSeconds = this.seconds;
        this.activity.sending = true;
        while (this.activity.leftSeconds > 0) {
            this.activity.leftSeconds--;
            this.activity.postMessage(14, Integer.toString(this.activity.leftSeconds));
            SystemClock.sleep(1000);
        }
        this.activity.sending = false;
    }
}
