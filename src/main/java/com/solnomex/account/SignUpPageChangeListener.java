/*
 * Keeps the sign-up tab underlines in step with the ViewPager. Page 1 shows generalHintLine; any
 * other page shows accountHintLine and makes the phone input focusable. The scroll callbacks do
 * nothing.
 */
package com.solnomex.account;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 注册页滑动viewpager监听器
 */
final class SignUpPageChangeListener implements ViewPager.OnPageChangeListener {
	final SignUpActivity activity;
	
	public SignUpPageChangeListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public final void onPageSelected(int position) {
		if (position == 1) {
			activity.accountHintLine.setVisibility(View.INVISIBLE);
			activity.generalHintLine.setVisibility(View.VISIBLE);
		} else {
			activity.phoneNumInput.setFocusable(true);
			activity.accountHintLine.setVisibility(View.VISIBLE);
			activity.generalHintLine.setVisibility(View.INVISIBLE);
		}
	}
}
