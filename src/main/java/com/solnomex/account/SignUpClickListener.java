/*
 * Routes every tap on SignUpActivity by view id. The targets are the tabs, close, the
 * password-visibility toggles, the country picker, the verification-code and next-step buttons,
 * the terms links and the shared terms checkbox. isFastClick gates the whole method, so a tap it
 * flags as fast does nothing. The phone and email forms mirror each other: phone uses accountType
 * and register argument 1, email uses 2. 1 is the type that RegisterRequestThread and
 * SendVerifyCodeThread prefix with the country number.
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

final class SignUpClickListener implements View.OnClickListener {
    final SignUpActivity activity;

    SignUpClickListener(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Checked before any id match, so it applies to every control.
        if (!HWSdkUtils.isFastClick()) {
            if (view.getId() == this.activity.phoneTab.getId()) {
                // While sending is true, set by SignUpCountdownThread during a countdown, the tabs
                // cannot switch pages.
                if (!this.activity.sending) {
                    this.activity.viewPager.setCurrentItem(0);
                }
            } else if (view.getId() == this.activity.emailTab.getId()) {
                if (!this.activity.sending) {
                    this.activity.viewPager.setCurrentItem(1);
                }
            } else if (view.getId() == this.activity.closeButton.getId()) {
                // Close returns to BindLoginActivity unless fromType is BindUser, in which case it
                // only finishes. A null fromType takes the BindLoginActivity path.
                if (this.activity.fromType == null || !this.activity.fromType.equals("BindUser")) {
                    intent = new Intent(this.activity, BindLoginActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                    this.activity.overridePendingTransition(0, 0);
                    return;
                }
                this.activity.finish();
            } else if (view.getId() == this.activity.emailPwdToggle.getId()) {
                // Each toggle flips its visible flag, swaps the drawable and changes the
                // transformation. PasswordTransformationMethod masks the text;
                // HideReturnsTransformationMethod shows it.
                if (this.activity.emailPwdVisible) {
                    this.activity.emailPwdVisible = false;
                    this.activity.emailPwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_mm_yc"));
                    this.activity.emailPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return;
                }
                this.activity.emailPwdVisible = true;
                this.activity.emailPwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_mm_xs"));
                this.activity.emailPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (view.getId() == this.activity.phonePwdToggle.getId()) {
                if (this.activity.phonePwdVisible) {
                    this.activity.phonePwdVisible = false;
                    this.activity.phonePwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_mm_yc"));
                    this.activity.phonePwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return;
                }
                this.activity.phonePwdVisible = true;
                this.activity.phonePwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_mm_xs"));
                this.activity.phonePwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (view.getId() == this.activity.xlkButton.getId()) {
                // When xlkState is true, a tap sets it false and opens SearchCountry with type
                // SignUp under request code 1, so the pick returns to onActivityResult with that
                // code. When it is false, a tap only sets it true and changes the drawable.
                if (this.activity.xlkState) {
                    this.activity.xlkState = false;
                    this.activity.xlkButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_zdk_pre"));
                    intent = new Intent(this.activity, SearchCountry.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "SignUp");
                    intent.putExtras(bundle);
                    this.activity.startActivityForResult(intent, 1);
                    return;
                }
                this.activity.xlkState = true;
                this.activity.xlkButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_zdk"));
            } else if (view.getId() == this.activity.phoneGetVcodeButton.getId()) {
                // accountType is set first, so it holds 1 when requestVcode runs.
                this.activity.accountType = 1;
                this.activity.requestVcode();
            } else if (view.getId() == this.activity.emailServiceButton.getId() || view.getId() == this.activity.phoneServiceButton.getId()) {
                // No from extra is passed, so ServiceActivity's exit and switch-login buttons just
                // finish it and return here.
                intent = new Intent(this.activity, ServiceActivity.class);
                this.activity.startActivity(intent);
            } else if (view.getId() == this.activity.emailCheckButton.getId() || view.getId() == this.activity.phoneCheckButton.getId()) {
                // Both checkboxes share agreementChecked, so a tap on either updates both
                // drawables. The value is saved under the key name service, the same name
                // ServiceFirstClickListener sets true on agree.
                if (this.activity.agreementChecked) {
                    this.activity.agreementChecked = false;
                    this.activity.phoneCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_nor"));
                    this.activity.emailCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_nor"));
                } else {
                    this.activity.agreementChecked = true;
                    this.activity.phoneCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
                    this.activity.emailCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
                }
                this.activity.prefs.edit().putBoolean("service", this.activity.agreementChecked).commit();
            } else if (view.getId() == this.activity.phoneNextStepButton.getId()) {
                // Registration runs only once the terms are checked. Otherwise the terms message
                // goes out as code 10, which SignUpHandler shows as a toast.
                if (this.activity.agreementChecked) {
                    this.activity.register(1);
                } else {
                    this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_service_message")));
                }
            } else if (view.getId() == this.activity.emailGetVcodeButton.getId()) {
                // Mirrors the phone branch with accountType 2.
                this.activity.accountType = 2;
                this.activity.requestVcode();
            } else if (view.getId() == this.activity.emailNextStepButton.getId()) {
                // Same terms check as the phone form, with register argument 2.
                if (this.activity.agreementChecked) {
                    this.activity.register(2);
                } else {
                    this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_service_message")));
                }
            }
        }
    }
}
