/*
 * Routes taps on the registration screen by comparing the clicked view's id with each button's id:
 * close, password visibility, country dropdown, verification-code request and next step. Taps that
 * HWSdkUtils.isFastClick() flags are dropped before any branch runs. The two toggles keep their
 * state in fields on the activity, so each tap flips the field and swaps the button drawable to
 * match.
 */
package com.solnomex.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ml.searchview.SearchCountry;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;

final class RegistClickListener implements View.OnClickListener {
	final HwRegistActivity activity;

	RegistClickListener(HwRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (HWSdkUtils.isFastClick()) {
			return;
		} else if (v.getId() == activity.closeButton.getId()) {
			activity.finish();
		} else if (v.getId() == activity.phoneVisitButton.getId()) {
			// passwordVisible true means the text is shown, so this tap masks it; the else branch
			// unmasks it with HideReturnsTransformationMethod.
			if (activity.passwordVisible) {
				activity.passwordVisible = false;
				activity.phoneVisitButton.setBackgroundResource(ResourceHelper
						.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_yc"));
				activity.passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				activity.passwordVisible = true;
				activity.phoneVisitButton.setBackgroundResource(ResourceHelper
						.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_xs"));
				activity.passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		} else if (v.getId() == activity.xlkButton.getId()) {
			// The picker opens only on a tap while xlkState is true. That tap sets it false, so
			// the next tap just restores the plain drawable and launches nothing.
			if (activity.xlkState) {
				activity.xlkState = false;
				activity.xlkButton.setBackgroundResource(ResourceHelper
						.getIdentifier(activity,
								"R.drawable.hw_yy_bind_zdk_pre"));
				final Intent intent = new Intent(activity, SearchCountry.class);
				final Bundle bundle = new Bundle();
				bundle.putString("type", "BindUser");
				intent.putExtras(bundle);
				// SearchCountry receives request code 1 and the "BindUser" type, and
				// overridePendingTransition(0, 0) removes the switch animation.
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(0, 0);
			} else {
				activity.xlkState = true;
				activity.xlkButton.setBackgroundResource(ResourceHelper
						.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk"));
			}
		} else if (v.getId() == activity.vcodeButton.getId()) {
			activity.requestVcode();
		} else if (v.getId() == activity.nextStepButton.getId()) {
			activity.regist();
		}
	}
}
