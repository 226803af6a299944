/*
 * Starts SignUpActivity from the SDK's activity with the extra fromType set to "BindUser";
 * BindAuthTask posts it once a bind request has finished.
 */
package com.melredor.sdk;

import android.content.Intent;

import com.solnomex.account.SignUpActivity;

final class BindUserStarter implements Runnable {
	final BindAuthTask bindTask;

	BindUserStarter(BindAuthTask bindTask) {
		this.bindTask = bindTask;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(this.bindTask.sdk.activity,
				SignUpActivity.class);
		intent.putExtra("fromType", "BindUser");
		this.bindTask.sdk.activity.startActivity(intent);
	}
}
