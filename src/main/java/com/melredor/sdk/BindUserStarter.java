package com.melredor.sdk;

import android.content.Intent;

import com.solnomex.account.SignUpActivity;

final class BindUserStarter implements Runnable {
	final BindAuthTask bindTask;

	BindUserStarter(BindAuthTask paramBindAuthTask) {
		this.bindTask = paramBindAuthTask;
	}

	@Override
	public final void run() {
		Intent localIntent = new Intent(this.bindTask.sdk.activity,
				SignUpActivity.class);
		localIntent.putExtra("fromType", "BindUser");
		this.bindTask.sdk.activity.startActivity(localIntent);
	}
}
