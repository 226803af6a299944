/*
 * Turns message codes from the worker threads into UI work on the handler's thread: 10 shows a
 * toast, 11 shows a loading dialog, 12 hides it, 14 refreshes the countdown, 16 handles a
 * code-request result and 18 handles a reset result.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;

/**
 * 忘记密码界面消息处理器
 */
final class ForgetPassHandler extends Handler {
	final ForgetPassActivity activity;
	
	ForgetPassHandler(ForgetPassActivity forgetpassactivity) {
		activity = forgetpassactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// 显示提示信息
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;

		case 18:
			// 完成忘记密码
			ForgetPassActivity.handleResetResult(activity, msg.obj.toString());
			break;

		case 16:
			ForgetPassActivity.handleCodeResult(activity, msg.obj.toString());
			break;

		case 11:
			// 显示进度对话框
			if (activity.loginDialog != null) {
				activity.loginDialog.dismiss();
			}
			activity.loginDialog = LoadingDialog.createLoadingDialog(activity, msg.obj.toString(), null, null);
			activity.loginDialog.show();
			break;

		case 12:
			// 取消进度对话框
			if ((activity.loginDialog != null) && (activity.loginDialog.isShowing())) {
				activity.loginDialog.dismiss();
			}
			break;

		case 14:
			// 刷新倒计时按钮
			ForgetPassActivity.updateCountdown(activity, Integer.parseInt(msg.obj.toString()));
			break;
		}
	}
}
