/*
 * Implements the password-reset screen, with a ViewPager holding a phone page (index 0) and an
 * email page (index 1). The field mode (1 for phone, 2 for email) picks which page's controls each
 * step reads and updates. requestVerifyCode starts a ForgetPassVerifyCodeThread, and
 * handleCodeResult starts a 60-second ForgetPassCountdownThread when the reply succeeds;
 * updateCountdown redraws the code button and clears codeSent when it reaches zero. submitReset
 * starts a ResetPasswordThread, and handleResetResult forwards a successful reply with the new
 * credentials to BindLoginActivity as type 17. The remaining countdown survives a restart as an
 * absolute deadline in the "AccountMsg" preferences under "vCodeLeftTimeMM".
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ml.utils.FontsUtil;
import com.ml.utils.HWCustomDialog;
import com.ml.utils.KoStringUtils;
import com.ml.utils.ResourceHelper;
import com.ml.searchview.SearchCountry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPassActivity extends MLbaseActivity {
	Dialog loginDialog;
	ViewPager viewPager;
	private View phoneView;
	private View emailView;
	/**
	 * Filled in onCreate with the phone view first and the email view second, which matches the
	 * page index set there.
	 */
	private List pageViews;
	TextView phoneTab;
	TextView emailTab;
	Button closeButton;
	Button areaCodeButton;
	Button phoneNextStepButton;
	Button phoneGetCodeButton;
	private EditText areaCodeField;
	EditText phoneNumberField;
	EditText phoneCodeField;
	ImageView accountHintLine;
	ImageView generalHintLine;
	
	Button emailNextStepButton;
	Button emailGetCodeButton;
	EditText emailField;
	EditText emailCodeField;

    /**
     * While true, startCountdown and requestVerifyCode do nothing; updateCountdown resets it to
     * false when the count reaches zero.
     */
    boolean codeSent;
    /**
     * Read by onDestroy to save the remaining time; handleCodeResult sets it to 1 when a code
     * request fails.
     */
    int countdownSeconds;
    /**
     * Country number from the picker; handleResetResult uses it as the prefix of a phone username.
     */
    String countryCode;
    private SharedPreferences preferences;

	boolean regionSelected = true;  //区码是否选中了
	/**
	 * 1 selects the phone page and 2 the email page; other values make updateCountdown do nothing
	 * and make the reset methods use empty strings.
	 */
	int mode = 1;
	
	Button emailPasswordToggle;  //密码是否显示
	Button phonePasswordToggle;
	boolean emailPasswordVisible = false; //true 显示
	boolean phonePasswordVisible = false;
	EditText phonePasswordField;
	EditText emailPasswordField;
	

	/**
	 * Skipped while a countdown is already running, so a second success cannot start a second
	 * thread.
	 */
	private void startCountdown(int seconds) {
        if (this.codeSent) {
            return;
        }
		new ForgetPassCountdownThread(this, seconds).start();
    }
	
	/* -------------------  接口对应结果的处理函数实现  ----------------*/
	final void postMessage(int what, String obj)
	{
		// Code 10 carries user-facing text in every call in this file.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Shows a dialog with one positive button whose listener comes from
	 * ForgetPassDialogDismissListener.
	 */
	private void showDialog(String message)
	{
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this, message);
		builder.setPositiveButton(new ForgetPassDialogDismissListener(this), null);
		builder.createCommon().show();
	}

	//刷新获取验证码按钮上的倒计时
	static void updateCountdown(ForgetPassActivity activity, int seconds) {
		// For a positive count, the code button of the current page gets the active drawable and
		// white text showing the seconds, for example 42 with the "hw_yy_forgetmm_4" format. At
		// zero or below it returns to grey text and the default label, and codeSent is cleared.
		int mode = activity.mode;
		if (mode == 1) {
			if (seconds > 0) {
				activity.phoneGetCodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_getvcode_input_edit1"));
				activity.phoneGetCodeButton.setTextColor(Color.rgb(255, 255, 255));
				activity.phoneGetCodeButton.setText(String.format(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_4")), Integer.valueOf(seconds)));
				return;
			}
			activity.phoneGetCodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_getvcode_input_edit"));
			activity.phoneGetCodeButton.setTextColor(Color.rgb(112, 112, 112));
			activity.phoneGetCodeButton.setText(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_signup_btn_vcode")));
			activity.codeSent = false;
			return;
		}
		if (mode == 2) {
			if (seconds > 0) {
				activity.emailGetCodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_getvcode_input_edit1"));
				activity.emailGetCodeButton.setTextColor(Color.rgb(255, 255, 255));
				activity.emailGetCodeButton.setText(String.format(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_4")), Integer.valueOf(seconds)));
				return;
			}
			activity.emailGetCodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_getvcode_input_edit"));
			activity.emailGetCodeButton.setTextColor(Color.rgb(112, 112, 112));
			activity.emailGetCodeButton.setText(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_signup_btn_vcode")));
			activity.codeSent = false;
		}
	}

	//处理获取验证码接口的结果，成功后开始60秒倒计时
	static void handleCodeResult(ForgetPassActivity activity, String response) {
		try {
			JSONObject jsonobj = new JSONObject(response);
			// On failure no countdown starts and countdownSeconds is set to 1.
			if (jsonobj.getInt("result") != 200) {
				activity.countdownSeconds = 1;
			} else {
				activity.startCountdown(60);
			}
			// The server's "msg" is shown in both cases; if it is missing, the JSONException
			// branch shows a generic text instead.
			activity.postMessage(10, jsonobj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_3")));
		}
	}

	//重置密码成功后带着新账号密码跳转到绑定登陆界面
	static void handleResetResult(ForgetPassActivity activity, String response) {
		try {
			JSONObject jsonobj = new JSONObject(response);
			if (jsonobj.getInt("result") != 200) {
				activity.postMessage(10, jsonobj.getString("msg"));
				return;
			}
			// For the phone page the username is the country number, a dash and the number; for
			// example "44" and "7000000000" give "44-7000000000".
			String username = "";
			String password;
			if (activity.mode == 1) {
				username = activity.countryCode + "-" + activity.phoneNumberField.getText().toString().trim();
				password = activity.phonePasswordField.getText().toString().trim();
			} else if (activity.mode != 2) {
				password = "";
			} else {
				username = activity.emailField.getText().toString().trim();
				password = activity.emailPasswordField.getText().toString().trim();
			}
			Intent intent = new Intent(activity, BindLoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 17);
			// The whole reply is forwarded so BindLoginActivity can run it through
			// handleLoginResult and log in with the new password.
			bundle.putString("resetSucc", response);
			bundle.putString("username", username);
			bundle.putString("password", password);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.finish();
		} catch (JSONException e) {
			// A parse error is only logged; no message reaches the user.
			e.printStackTrace();
		}
	}

	//校验输入后提交重置密码请求，type 1为手机，2为邮箱
	static void submitReset(ForgetPassActivity activity, int type) {
		// All three values are read from the page chosen by type; any other type leaves them
		// empty, which then fails the first check.
		String account;
		String code;
		String password;
		if (type == 1) {
			account = activity.phoneNumberField.getText().toString().trim();
			code = activity.phoneCodeField.getText().toString().trim();
			password = activity.phonePasswordField.getText().toString().trim();
		} else if (type != 2) {
			account = "";
			password = "";
			code = "";
		} else {
			account = activity.emailField.getText().toString().trim();
			code = activity.emailCodeField.getText().toString().trim();
			password = activity.emailPasswordField.getText().toString().trim();
		}
		// An empty account and an empty code both show "hw_yy_login_2". The password must be
		// non-empty and pass KoStringUtils.isPwdTrue, otherwise "hw_yy_login_pass_toast" is shown.
		if (account != null && !"".equals(account)) {
			if (code != null && !"".equals(code)) {
				if (password != null && !"".equals(password) && KoStringUtils.isPwdTrue(password)) {
					new ResetPasswordThread(activity, type, account, password, code).start();
					return;
				}
				activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_pass_toast")));
				return;
			}
			activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
			return;
		}
		activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
	}

	//倒计时未进行时，校验账号后请求发送验证码
	static void requestVerifyCode(ForgetPassActivity activity) {
		// Nothing is sent while a countdown is running.
		if (!activity.codeSent) {
			String account;
			// Any mode other than 1 is treated as the email page.
			if (activity.mode == 1) {
				account = activity.phoneNumberField.getText().toString().trim();
				if (account == null || "".equals(account)) {
					// The error goes through the handler here, not straight to showDialog as in
					// submitReset.
					activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_6")));
					return;
				}
			} else {
				account = activity.emailField.getText().toString().trim();
				if (account == null || "".equals(account)) {
					activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_7")));
					return;
				}
			}
			new ForgetPassVerifyCodeThread(activity, activity.mode, account).start();
		}
	}
	
	/* -------------------  Handler相关工具函数的实现 ----------------*/
	Handler handler = new ForgetPassHandler(this);
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the country picker's result code is handled; its extras are read without a null
		// check.
		if (resultCode == SearchCountry.RESULT_COUNTRY) {
			Bundle b  = data.getExtras();
			String n = b.getString("name");
			String njx = b.getString("namejx"); //区码所在的国家或者地区的名字
			// Stored as countryCode and shown with the region name; for example "44" and "UK" give
			// "44 UK".
			String cnu = b.getString("countrynum"); //对应的数字
			// Switches the picker button drawable only when the result reports a selection.
			regionSelected = b.getBoolean("xlkstate"); 
			if (regionSelected) {
				areaCodeButton.setBackgroundResource(
						ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
			}
			 countryCode = cnu;
			String janNum = cnu + " " + njx ;
			
			areaCodeField.setText(janNum);  //显示在手机验证码那里			
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置内容页面
		try {
			// A failed layout load is only logged, so the lookups below depend on the layout
			// having loaded.
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_forgetpw"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//绑定视图上面的一些id
		try {
			viewPager = (ViewPager)findViewById(ResourceHelper.getIdentifier(this, "R.id.forget_vPager"));
			pageViews = new ArrayList();
			LayoutInflater inflater = getLayoutInflater();
			// Both pages are inflated without a parent, and the adapter later places them in the
			// ViewPager.
			phoneView = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.hw_forgetpw_phone"),null);
			emailView = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.hw_forgetpw_email"),null);
			areaCodeButton = (Button)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_xlk"));				
			phoneGetCodeButton = (Button)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_getVcode"));
			phoneNextStepButton = (Button)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_nextstep"));
			areaCodeField = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_area"));
			phoneNumberField = (EditText)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_num"));
			phoneCodeField = (EditText)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_vcode"));
			
			phonePasswordToggle = (Button)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_visit"));
			phonePasswordField = (EditText)phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone_num_pwd"));
			
			emailPasswordField = (EditText) emailView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_pwd"));
			emailPasswordToggle = (Button)emailView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_visit"));
			emailNextStepButton = (Button)emailView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_nextstep"));
			emailGetCodeButton = (Button)emailView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_getVcode"));
			emailField = (EditText)emailView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_num"));
			emailCodeField = (EditText)emailView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email_vcode"));
			accountHintLine = (ImageView)findViewById(ResourceHelper.getIdentifier(this, "R.id.account_hint_line"));
			generalHintLine = (ImageView)findViewById(ResourceHelper.getIdentifier(this, "R.id.general_hint_line"));
			phoneTab = (TextView)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_phone"));
			emailTab = (TextView)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_email"));
			closeButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_forget_close"));
		
			FontsUtil.setFonts(this, phoneNumberField);
            FontsUtil.setFonts(this, phoneCodeField);
            FontsUtil.setFonts(this, emailField);
            FontsUtil.setFonts(this, emailCodeField);
            FontsUtil.setFonts(this, phonePasswordField);
            FontsUtil.setFonts(this, emailPasswordField);
          //显示密码or隐藏密码，初始为隐藏密码
    		if(phonePasswordVisible) {
    			phonePasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_xs"));
    			phonePasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示输入框的密码
    		}else {
    			phonePasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
    			phonePasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏输入框的密码
    		}
    		if(emailPasswordVisible) {
    			emailPasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_xs"));
    			emailPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示输入框的密码
    		}else {
    			emailPasswordToggle.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
    			emailPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏输入框的密码
    		}
			pageViews.add(phoneView);
			pageViews.add(emailView);
			viewPager.setAdapter(new  ForgetPassPagerAdapter(this,pageViews));
			// Page 0 is the phone page, matching the initial mode of 1.
			viewPager.setCurrentItem(0); //初始进入的是手机验证码页面，故置数字为0
			viewPager.setOnPageChangeListener(new ForgetPassPageChangeListener(this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These registrations sit outside the try, so a failed lookup above surfaces here.
		phoneTab.setOnClickListener(clickListener);
		emailTab.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		areaCodeButton.setOnClickListener(clickListener);
		phoneGetCodeButton.setOnClickListener(clickListener);
		phoneNextStepButton.setOnClickListener(clickListener);
		emailGetCodeButton.setOnClickListener(clickListener);
		emailNextStepButton.setOnClickListener(clickListener);
		phonePasswordToggle.setOnClickListener(clickListener);
		emailPasswordToggle.setOnClickListener(clickListener);
		phoneGetCodeButton.setOnTouchListener(touchListener);
		phoneNextStepButton.setOnTouchListener(touchListener);
		emailGetCodeButton.setOnTouchListener(touchListener);
		emailNextStepButton.setOnTouchListener(touchListener);
		
        SharedPreferences prefs = getSharedPreferences("AccountMsg", MODE_PRIVATE);
        this.preferences = prefs;
        // The saved value is an absolute deadline in milliseconds. For example, 30500 ms remaining
        // gives (int) 30500 / 1000 = 30 seconds. A saved 0 gives a negative value, so no countdown
        // starts.
        long leftTime = prefs.getLong("vCodeLeftTimeMM", 0) - System.currentTimeMillis();
        if (leftTime > 0) {
			startCountdown((int) leftTime / 1000);
        }
	}
	private View.OnClickListener clickListener = new ForgetPassClickListener(this);
	
	private View.OnTouchListener touchListener = new ForgetPassTouchListener(this);
	
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		SharedPreferences.Editor edit;
		long leftTime = 0;
		// While a countdown runs, the deadline is saved as now plus the remaining seconds; for
		// example, 25 seconds left saves now + 25000. Otherwise 0 is saved, so the next onCreate
		// starts no countdown.
		if (this.codeSent) {
			edit = this.preferences.edit();
			leftTime = System.currentTimeMillis() + (this.countdownSeconds * 1000);
		} else {
			edit = this.preferences.edit();
		}
		edit.putLong("vCodeLeftTimeMM", leftTime).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果是返回键,返回绑定登陆界面

		if(keyCode== KeyEvent.KEYCODE_BACK){
			// Back returns to BindLoginActivity without a transition animation, and returning true
			// consumes the key.
			startActivity(new Intent(this, BindLoginActivity.class));
			finish();
			overridePendingTransition(0, 0);
			return true;
		}	
		return super.onKeyDown(keyCode, event);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		//钩选
		if(areaCodeButton != null) {
			regionSelected = true;
			areaCodeButton.setBackgroundResource(
					ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
		}
	}
	
	
	
}
