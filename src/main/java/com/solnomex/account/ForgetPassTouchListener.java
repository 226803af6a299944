/*
 * Gives the four action buttons of the forgot-password screen a pressed text colour: white while
 * the finger is down, then a resting colour on release. The resting colour is rgb(64, 91, 150) for
 * the next-step buttons and grey rgb(169, 169, 169) for the get-code buttons. Returning false
 * leaves the event unconsumed, so the view's normal click handling still runs.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 忘记密码界面控件触摸监听器
 */
final class ForgetPassTouchListener implements View.OnTouchListener {
	final ForgetPassActivity activity;
	
	ForgetPassTouchListener(ForgetPassActivity forgetpassactivity) {
		activity = forgetpassactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.getId() == activity.phoneNextStepButton.getId()) {
			// 手机选项卡下一步按钮触摸
			int action = motionEvent.getAction();
			// A cancelled gesture keeps the pressed color.
			if (action == MotionEvent.ACTION_DOWN) {
				// 按下状态
				activity.phoneNextStepButton.setTextColor(Color.rgb(255, 255,
						255));
			}
			// This check is separate from ACTION_DOWN; moves and any other actions change nothing.
			if (action == MotionEvent.ACTION_UP) {
				// 松开状态
				activity.phoneNextStepButton.setTextColor(Color.rgb(64, 91, 150));
			}
		} else if (view.getId() == activity.emailNextStepButton.getId()) {
			// 邮箱选项卡下一步按钮触摸
			int action = motionEvent.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				activity.emailNextStepButton.setTextColor(Color.rgb(255, 255,
						255));
			}
			if (action == MotionEvent.ACTION_UP) {
				activity.emailNextStepButton.setTextColor(Color.rgb(64, 91, 150));
			}
		} else if (view.getId() == activity.emailGetCodeButton.getId()) {
			int action = motionEvent.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				activity.emailGetCodeButton.setTextColor(Color.rgb(255, 255,
						255));
			}
			if (action == MotionEvent.ACTION_UP) {
				activity.emailGetCodeButton.setTextColor(Color.rgb(169, 169,
						169));
			}
		} else if (view.getId() == activity.phoneGetCodeButton.getId()) {
			int action = motionEvent.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				activity.phoneGetCodeButton.setTextColor(Color.rgb(255, 255,
						255));
			}
			if (action == MotionEvent.ACTION_UP) {
				activity.phoneGetCodeButton
						.setTextColor(Color.rgb(169, 169, 169));
			}
		}
		// Every branch ends here with false, so touching only restyles the button and never
		// replaces the click.
		return false;
	}
}
