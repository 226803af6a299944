/*
 * Dispatches clicks on the forgot-password screen by view id, after a fast-click guard. Tabs
 * switch the ViewPager between phone (page 0) and email (page 1) unless a code countdown is
 * running, and each tab's toggle flips its own password masking. The get-code buttons store
 * activity.mode as 1 or 2 before requesting a code. Both next-step buttons submit with that stored
 * mode, so the reset follows the channel of the last code request rather than the visible tab.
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

/**
 * 忘记密码界面控件点击监听器
 */
final class ForgetPassClickListener implements View.OnClickListener {
	final ForgetPassActivity activity;
	
	ForgetPassClickListener(ForgetPassActivity forgetpassactivity) {
		activity = forgetpassactivity;
	}

	public final void onClick(View view) {
		if (HWSdkUtils.isFastClick()){
			return;
		}
		if (view.getId() == activity.phoneTab.getId()) {
			// 手机选项卡被选中
			if (activity.codeSent) {
				// 验证码倒计时中不能切换选项卡
				return;
			}
			activity.viewPager.setCurrentItem(0);
		} else if (view.getId() == activity.emailTab.getId()) {
			// 邮箱选项卡被选中
			if (activity.codeSent) {
				// codeSent is set and cleared by ForgetPassCountdownThread, so both tabs stay
				// locked for the whole countdown.
				return;
			}
			activity.viewPager.setCurrentItem(1);
		} else if (view.getId() == activity.closeButton.getId()) {
			// 关闭按钮被选中
			Intent intent = new Intent(activity, BindLoginActivity.class);
			// Close returns to the bind-login screen instead of just finishing this one.
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		} else if (view.getId() == activity.emailPasswordToggle.getId()) {
			// 切换邮箱选项卡的密码输入框文字显示与否
			if (activity.emailPasswordVisible) {
				activity.emailPasswordVisible = false;
				activity.emailPasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.hw_yy_bind_mm_yc"));
				activity.emailPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				activity.emailPasswordVisible = true;
				activity.emailPasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.hw_yy_bind_mm_xs"));
				activity.emailPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		} else if (view.getId() == activity.phonePasswordToggle.getId()) {
			// 切换手机选项卡的密码输入框文字显示与否
			if (activity.phonePasswordVisible) {
				activity.phonePasswordVisible = false;
				activity.phonePasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.hw_yy_bind_mm_yc"));
				activity.phonePasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				activity.phonePasswordVisible = true;
				activity.phonePasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.hw_yy_bind_mm_xs"));
				activity.phonePasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		} else if (view.getId() == activity.areaCodeButton.getId()) {
			// 选择区号按钮
			if (activity.regionSelected) {
				// regionSelected true means the picker is closed. This tap flips the flag, shows
				// the open drawable and launches SearchCountry with request code 1 and type
				// "Forget". If nothing else changes the flag, taps alternate between opening the
				// picker and only restoring the closed drawable.
				activity.regionSelected = false;
				activity.areaCodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.hw_yy_bind_zdk_pre"));
				// 进入搜索国家界面
				Intent intent = new Intent(activity, SearchCountry.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Forget");
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
			} else {
				activity.regionSelected = true;
				activity.areaCodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.hw_yy_bind_zdk"));
			}
		} else if (view.getId() == activity.phoneGetCodeButton.getId()) {
			// 申请验证码
			activity.mode = 1;
			ForgetPassActivity.requestVerifyCode(activity);
		} else if (view.getId() == activity.phoneNextStepButton.getId()) {
			// 手机选项卡输入完毕，点击下一步执行找回密码操作
			ForgetPassActivity.submitReset(activity, activity.mode);
		} else if (view.getId() == activity.emailGetCodeButton.getId()) {
			// 申请验证码
			activity.mode = 2;
			ForgetPassActivity.requestVerifyCode(activity);
		} else if (view.getId() == activity.emailNextStepButton.getId()) {
			// 邮箱选项卡点击下一步执行相关操作
			ForgetPassActivity.submitReset(activity, activity.mode);
		}
	}
}
