/*
 * Fills the bind-login form from one saved account row when it is tapped. It sets auto-fill back
 * on and restores the collapsed drawable. It then puts the row's name and that account's stored
 * password into the fields and hides the dropdown.
 */
package com.solnomex.account;

import android.view.View;

import com.ml.utils.ResourceHelper;

/**
 * 选择点击帐号列表中的一项
 */
final class AccountItemClickListener implements View.OnClickListener {
	final BindLoginClickListener owner;
	final String userName;
	
	AccountItemClickListener(BindLoginClickListener bindloginclicklistener, String userName) {
		owner = bindloginclicklistener;
		this.userName = userName;
	}

	public final void onClick(View view) {
		// 设置为自动填充状态
		owner.activity.autoFillEnabled = true;
		owner.activity.autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(owner.activity,
				"R.drawable.hw_yy_bind_zdk"));
		// 选择的账号与此时相应密码填入相应位置并隐藏所有账号
		owner.activity.usernameField.setText(userName);
		// The password is looked up in the activity's dbHelper by this exact name, so it matches
		// the row BindLoginClickListener built for it.
		owner.activity.passwordField.setText(owner.activity.dbHelper.queryPasswordByName(userName));
		owner.activity.scrollView.setVisibility(View.GONE);
	}
}
