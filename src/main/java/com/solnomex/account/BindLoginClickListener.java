/*
 * Routes every click on the bind-login screen by comparing the clicked view's id with each control
 * the activity holds. Clicks that HWSdkUtils flags as fast repeats are dropped first. All state
 * lives on the activity: the autoFillEnabled, passwordVisible and serviceChecked flags flip here
 * together with matching drawables, and serviceChecked is also saved under the preferences key
 * "service". The account dropdown is rebuilt from dbHelper each time it opens, with one
 * AccountItemClickListener per name. Navigation branches start another screen with no transition
 * animation, and all but the terms screen finish this one.
 */
package com.solnomex.account;

import android.content.Intent;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;

/**
 * 捆绑登录界面点击监听器
 */
final class BindLoginClickListener implements View.OnClickListener {
	/**
	 * This is the activity whose views and flags every branch reads and writes;
	 * AccountItemClickListener also reaches the activity through this field.
	 */
	final BindLoginActivity activity;

	BindLoginClickListener(BindLoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public final void onClick(View view) {
		// A tap that HWSdkUtils reports as a fast repeat is ignored entirely, so no branch runs
		// twice for a double tap.
		if (HWSdkUtils.isFastClick()){
			return;
		}
		if (view.getId() == activity.autoLoginButton.getId()) {
			// autoFillEnabled doubles as the dropdown-closed flag: false means the list is shown.
			// A tap while it is false closes the list, and a tap while it is true opens it.
			if (!activity.autoFillEnabled) {
				activity.autoFillEnabled = true;
				activity.autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk"));
				activity.scrollView.setVisibility(View.GONE);
			} else {
				activity.autoFillEnabled = false;
				activity.autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk_pre"));
				activity.scrollView.setVisibility(View.VISIBLE);
				// With no saved accounts the dropdown becomes visible but keeps whatever rows it
				// already held.
				if (activity.dbHelper.queryAllUserName().length > 0) {
					// 更新所有账号
					String[] usernames = activity.dbHelper.queryAllUserName();
					// Clearing first stops rows from piling up when the dropdown is opened
					// repeatedly.
					activity.accountLayout.removeAllViews();
					for (String user : usernames) {
						TextView item = new TextView(activity);
						item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
						item.setPadding(20, 0, 20, 0);
						item.setText(user);
						item.setTextColor(Color.parseColor("#ff5b5b5b"));
						item.setTextSize(12);
						// Each row carries its own name, so tapping it fills that account; passing
						// this listener lets the row reach the activity.
						item.setOnClickListener(new AccountItemClickListener(this, user));
						activity.accountLayout.addView(item);
					}
				}
			}
		} else if (view.getId() == activity.closeButton.getId()) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			// Finishing after startActivity removes the bind screen, so back does not return to
			// it, and overridePendingTransition(0, 0) suppresses the switch animation.
			activity.finish();
			activity.overridePendingTransition(0, 0);
		} else if (view.getId() == activity.passwordToggleButton.getId()) {
			// 控制密码输入框文字的显示、隐藏
			if (activity.passwordVisible) {
				activity.passwordVisible = false;
				activity.passwordToggleButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_bind_mm_yc"));
				activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				activity.passwordVisible = true;
				activity.passwordToggleButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_bind_mm_xs"));
				activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		} else if (view.getId() == activity.serviceButton.getId()) {
			// 显示服务条款
			Intent intent = new Intent(activity, ServiceActivity.class);
			// The extra marks the caller as BindLoginActivity. This screen is not finished here,
			// so it stays beneath the terms screen.
			intent.putExtra("from", "BindLoginActivity");
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		} else if (view.getId() == activity.serviceCheckButton.getId()) {
			// 在按钮是否被选中的状态间切换
			if (activity.serviceChecked) {
				activity.serviceChecked = false;
				activity.serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_bind_check_nor"));
			} else {
				activity.serviceChecked = true;
				activity.serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_bind_check_sel"));
			}
			// 并将选中状态保存至配置文件
			activity.preferences.edit().putBoolean("service",
					activity.serviceChecked).commit();
		} else if (view.getId() == activity.signInButton.getId()) {
			// 已同意服务条款才可登录
			if (activity.serviceChecked) {
				// Login only starts once the terms box is ticked; otherwise code 10 carries the
				// localized terms reminder instead.
				BindLoginActivity.attemptLogin(activity);
			} else {
				activity.postMessage(10, activity
						.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_service_message")));
			}
		} else if (view.getId() == activity.forgetPasswordButton.getId()) {
			// 进入忘记密码界面
			Intent intent = new Intent(activity, ForgetPassActivity.class);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		} else if (view.getId() == activity.toSignUpButton.getId()) {
			// 进入注册界面
			Intent intent = new Intent(activity, SignUpActivity.class);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		} 
	}
}
