/*
 * Registers a new account by phone or by email, using two ViewPager pages whose buttons share one
 * SignUpClickListener. requestVcode and register check the inputs and start SendVerifyCodeThread
 * and RegisterRequestThread. handleVcodeResult and handleRegisterResult parse JSON replies that
 * carry a result code and a msg, which is posted to the handler with code 10. The sending flag and
 * leftSeconds track the verification-code countdown; onDestroy saves it to SharedPreferences as a
 * deadline and onCreate resumes it. On success the screen either closes for the BindUser flow or
 * opens BindLoginActivity with the new credentials.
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
import com.melredor.sdk.MLSDK;
import com.ml.searchview.SearchCountry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends MLbaseActivity {
	/**
	 * Looked up in onCreate: phone fields come from the phone page, email fields from the email
	 * page, and the close button from the activity layout.
	 */
	Button phoneGetVcodeButton,phonePwdToggle,emailPwdToggle,emailGetVcodeButton,phoneCheckButton,emailCheckButton;
	Button emailServiceButton,emailNextStepButton,closeButton,xlkButton,phoneServiceButton,phoneNextStepButton;
	EditText phoneNumInput,phoneVcodeInput,emailNumInput,emailVcodeInput,emailPwdInput,phonePwdInput;
	private EditText areaInput;
	SharedPreferences prefs;
	TextView phoneTab, emailTab;
	ImageView accountHintLine, generalHintLine;
	ViewPager viewPager;
	Dialog dialog;
	private View phoneView,emailView;
	private List pageViews;
	/**
	 * Both flags are false at create, so both password fields start masked.
	 */
	boolean emailPwdVisible = false;
	boolean phonePwdVisible = false;
	/**
	 * Set from the country picker's result; onResume sets it back to true.
	 */
	boolean xlkState = true;
	/**
	 * While true, startCountdown and requestVcode do nothing; updateVcodeButton clears it when the
	 * count reaches zero.
	 */
	boolean sending;
	/**
	 * Becomes true in onResume once both agreement flags in prefs are true; it selects the
	 * checkbox drawables.
	 */
	boolean agreementChecked;
    String fromType;
    int accountType; //phone:1 email:2
	/**
	 * Seconds left on the countdown; onDestroy saves it only while sending is true.
	 */
	int leftSeconds;
	/**
	 * Country number chosen in the picker; handleRegisterResult uses it as the prefix of the phone
	 * username.
	 */
	String countryNum;
	String guestFlag;
	/**
	 * postMessage queues messages here instead of touching views directly.
	 */
	Handler handler = new SignUpHandler(this);
	/**
	 * One instance is shared by every tab and button registered in onCreate.
	 */
	private View.OnClickListener clickListener = new SignUpClickListener(this);

	/**
	 * A call made while sending is true starts no second SignUpCountdownThread.
	 */
	private void startCountdown(int seconds){ // 开始倒计时
		if (sending) {
			return;
		}
		new SignUpCountdownThread(this,seconds).start();
	}

	final void postMessage(int what,String msg){
		// Wraps the code and text in a new Message; when handler is null, the text is dropped.
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	// 倒计时中刷新当前页的获取验证码按钮，结束时恢复
	void updateVcodeButton(int seconds) {
		// Only the button on the page matching accountType changes; any other value leaves both
		// buttons as they are.
		if (accountType == 1) {
			// With seconds 42, the label is the hw_yy_forgetmm_4 format filled with 42, in white
			// on the active background. At 0 the button returns to the default label and grey
			// text.
			if (seconds > 0) {
				phoneGetVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_getvcode_input_edit1"));
				phoneGetVcodeButton.setTextColor(Color.rgb(255, 255, 255));
				phoneGetVcodeButton.setText(String.format(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_forgetmm_4")), seconds));
				return;
			}
			phoneGetVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_getvcode_input_edit"));
			phoneGetVcodeButton.setTextColor(Color.rgb(112, 112, 112));
			phoneGetVcodeButton.setText(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_signup_btn_vcode")));
			// Clearing sending here is what lets requestVcode and startCountdown run again.
			sending = false;
			return;
		}
		if (accountType == 2) {
			if (seconds > 0) {
				emailGetVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_getvcode_input_edit1"));
				emailGetVcodeButton.setTextColor(Color.rgb(255, 255, 255));
				emailGetVcodeButton.setText(String.format(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_forgetmm_4")), seconds));
				return;
			}
			emailGetVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_getvcode_input_edit"));
			emailGetVcodeButton.setTextColor(Color.rgb(112, 112, 112));
			emailGetVcodeButton.setText(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_signup_btn_vcode")));
			sending = false;
		}
	}

	// 处理获取验证码的返回结果
	void handleVcodeResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A result other than 200 starts no countdown and sets leftSeconds to 1 instead.
			if (json.getInt("result") != 200) {
				leftSeconds = 1;
			} else {
				// Success starts a 60-second countdown.
				startCountdown(60);
			}
			// The server's msg is posted in both cases.
			postMessage(10, json.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed posts the hw_yy_forgetmm_3 string instead.
			postMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_3")));
		}
	}
	
	
	private void showErrorDialog(String msg) {
		// The dialog carries the message and a single positive button handled by
		// SignUpDialogDismissListener.
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this,msg);  
        builder.setPositiveButton(new SignUpDialogDismissListener(this),null);  
        builder.createCommon().show();
	}

	// 处理注册的返回结果
	void handleRegisterResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Any result other than 200 only posts the server's msg and leaves the form as it is.
			if (json.getInt("result") != 200) {
				postMessage(10, json.getString("msg"));
				return;
			}
			String username;
			String password;
			// Credentials are read back from the inputs so BindLoginActivity can use them; they
			// are trimmed the same way as in register, and the phone name gets the request's prefix.
			if (accountType == 1) {
				// For example, countryNum 44 and input 7700 give the username 44-7700.
				username = countryNum + "-" + phoneNumInput.getText().toString().trim();
				password = phonePwdInput.getText().toString().trim();
			} else if (accountType != 2) {
				username = "";
				password = "";
			} else {
				username = emailNumInput.getText().toString().trim();
				password = emailPwdInput.getText().toString().trim();
			}
			postMessage(10, json.getString("msg"));
			// In the BindUser flow, regType and sdk_login_type are cleared and the screen closes
			// without opening BindLoginActivity.
			if (prefs.getString("regType", "").equalsIgnoreCase("BindUser")) {
				prefs.edit().putString("regType", "").commit();
				prefs.edit().putString("sdk_login_type", "").commit();
				finish();
				return;
			}
			Intent intent = new Intent(this, BindLoginActivity.class);
			Bundle bundle = new Bundle();
			// BindLoginActivity gets the raw reply under regSucc along with the credentials; the
			// type value 15 is passed through as it is.
			bundle.putInt("type", 15);
			bundle.putString("regSucc", result);
			bundle.putString("username", username);
			bundle.putString("password", password);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			// Passing 0 and 0 turns off the transition animation.
			overridePendingTransition(0, 0);
		} catch (JSONException e) {
			// A malformed reply is only logged and nothing is posted.
			e.printStackTrace();
		}
	}

	// 校验输入后发起注册
	void register(int type) {
		String account;
		String vcode;
		String password;
		// Inputs come from the page chosen by type: 1 is phone and 2 is email. Any other value
		// leaves all three empty and fails the first check.
		if (type == 1) {
			account = phoneNumInput.getText().toString().trim();
			vcode = phoneVcodeInput.getText().toString().trim();
			password = phonePwdInput.getText().toString().trim();
		} else if (type != 2) {
			account = "";
			password = "";
			vcode = "";
		} else {
			account = emailNumInput.getText().toString().trim();
			vcode = emailVcodeInput.getText().toString().trim();
			password = emailPwdInput.getText().toString().trim();
		}
		// Checks run in order: account, then code, then password, which must also pass
		// KoStringUtils.isPwdTrue. The first failure shows its dialog and stops.
		if (account != null && !"".equals(account)) {
			if (vcode != null && !"".equals(vcode)) {
				if (password != null && !"".equals(password) && KoStringUtils.isPwdTrue(password)) {
					// Only input that passes all three checks reaches RegisterRequestThread.
					new RegisterRequestThread(this, type, account, password, vcode).start();
					return;
				}
				showErrorDialog(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_login_pass_toast")));
				return;
			}
			// An empty code and an empty account both show the same hw_yy_login_2 message.
			showErrorDialog(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_login_2")));
			return;
		}
		showErrorDialog(getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_login_2")));
	}

	// 倒计时未进行时，校验账号后请求验证码
	void requestVcode() {
		// Nothing happens while sending is true.
		if (!sending) {
			String account;
			// accountType 1 reads the phone input; any other value, including the default 0, reads
			// the email input.
			if (accountType == 1) {
				account = phoneNumInput.getText().toString().trim();
				// An empty phone number posts hw_yy_forgetmm_6; the email branch posts
				// hw_yy_forgetmm_7 instead.
				if (account == null || "".equals(account)) {
					postMessage(10, getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_forgetmm_6")));
					return;
				}
			} else {
				account = emailNumInput.getText().toString().trim();
				if (account == null || "".equals(account)) {
					postMessage(10, getString(ResourceHelper.getIdentifier(this,"R.string.hw_yy_forgetmm_7")));
					return;
				}
			}
			// The thread gets the current accountType and the trimmed account.
			new SendVerifyCodeThread(this, accountType, account).start();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_COUNTRY, from the country picker, is handled. Its extras give the country
		// number and name shown in areaInput.
		switch (resultCode) {
		case SearchCountry.RESULT_COUNTRY:
			Bundle bundle  = data.getExtras();
			 bundle.getString("name");
			 String nameJx = bundle.getString("namejx");
			 // Kept here for the username prefix built in handleRegisterResult.
			 countryNum = bundle.getString("countrynum");
			 xlkState = bundle.getBoolean("xlkstate");
			// Only a true xlkstate changes the drop-down drawable; false leaves it as it was.
			if (xlkState) {
				xlkButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_zdk"));
			}
			// Number and short name are joined by one space; for example, 44 and AB give "44 AB".
			areaInput.setText(countryNum + " " + nameJx);
		break;
		}
	}

	
    @Override  
    protected void onCreate(Bundle savedInstanceState)   
    {                                             
    	  super.onCreate(savedInstanceState);  
    	  // A failure to set the layout is only printed, and onCreate goes on.
    	  try {
    		  setContentView(ResourceHelper.getIdentifier(this,"R.layout.hw_signup"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  prefs = getSharedPreferences("AccountMsg", MODE_PRIVATE);
		  // Both agreement flags are reset on every create, so agreementChecked can become true
		  // only after both are set true again.
		  prefs.edit().putBoolean("isHwServiceFlag", false).commit();
	      prefs.edit().putBoolean("isHwprivacyFlag", false).commit();
    	  try {
              // The phone page is index 0 and the email page index 1, matching the order in which
              // they are added to pageViews.
              viewPager = (ViewPager) findViewById(ResourceHelper.getIdentifier(this, "R.id.reg_vPager"));
      		pageViews = new ArrayList();  
      		LayoutInflater inflater = getLayoutInflater();
			phoneView = inflater.inflate(ResourceHelper.getIdentifier(this,"R.layout.hw_signup_phone"), null);
              emailView = inflater.inflate(ResourceHelper.getIdentifier(this,"R.layout.hw_signup_email"), null);
             
			// Page widgets are looked up in their inflated page views, while the tabs, hint lines
			// and close button come from the activity layout.
			xlkButton = 	(Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_xlk"));
			phoneGetVcodeButton = 	(Button)phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_getVcode"));
			phoneNextStepButton = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_nextstep"));
			areaInput = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_area"));
			phoneNumInput = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_signup_phone_num")); 
			phoneVcodeInput = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_vcode")); 
			phonePwdToggle = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_phone_visit"));
			phonePwdInput = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_phone_num_pwd"));
			phoneServiceButton = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_btn_phone_service"));
			phoneCheckButton = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_phone_check"));			
			emailServiceButton = (Button) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_btn_email_service"));
			emailCheckButton = (Button) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_email_check"));
			emailPwdInput = (EditText) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_email_pwd"));
			emailPwdToggle = (Button) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_email_visit"));
			emailNextStepButton = (Button) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_email_nextstep"));
			emailGetVcodeButton =(Button)emailView. findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_sign_email_getVcode"));
			emailNumInput = (EditText)  emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_email_num"));
			emailVcodeInput = (EditText) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_email_vcode"));
			phoneTab = (TextView)this.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_phone"));
			emailTab = (TextView)this.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_email"));  
			accountHintLine =  (ImageView)this.findViewById(ResourceHelper.getIdentifier(this,"R.id.account_hint_line"));
			generalHintLine = (ImageView)this.findViewById(ResourceHelper.getIdentifier(this,"R.id.general_hint_line"));
			closeButton= (Button)this.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_signup_close"));
			FontsUtil.setFonts(this, phoneNumInput);
			FontsUtil.setFonts(this, phoneVcodeInput);
			FontsUtil.setFonts(this, emailNumInput);
			FontsUtil.setFonts(this, emailVcodeInput);
			FontsUtil.setFonts(this, phonePwdInput);
			FontsUtil.setFonts(this, emailPwdInput);
			
			// With both visibility flags false at this point, both passwords start masked with the
			// mm_yc drawable.
			if (phonePwdVisible){
				phonePwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_mm_xs"));
				phonePwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			else{
				phonePwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_mm_yc"));
				phonePwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			if (emailPwdVisible){
				emailPwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_mm_xs"));
				emailPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			else{
				emailPwdToggle.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_mm_yc"));
				emailPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// agreementChecked is still false here, so both checks start with the nor drawable;
			// onResume draws them again.
			if (agreementChecked){
				emailCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_sel"));
				phoneCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_sel"));
			}
			else{
				emailCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_nor"));
				phoneCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_nor"));
			}
			pageViews.add(phoneView);  
	        pageViews.add(emailView);  
	          
	        // Page changes are reported to SignUpPageChangeListener.
	        viewPager.setAdapter(new SignUpPagerAdapter(this,pageViews));  
	        viewPager.setCurrentItem(0);
	        viewPager.setOnPageChangeListener(new SignUpPageChangeListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 Intent intent = this.getIntent();
    	  if (intent != null) {
    	  // fromType is set only when the extra is present; onKeyDown compares it with BindUser.
    	  if (intent.getStringExtra("fromType") != null) {
  		fromType = intent.getStringExtra("fromType");
    	  	}
    	  }
             guestFlag = MLSDK.getInstance().getCache("guestFlag");        
             phoneTab.setOnClickListener(clickListener);
             emailTab.setOnClickListener(clickListener);
             closeButton.setOnClickListener(clickListener);
             xlkButton.setOnClickListener(clickListener);
             phoneGetVcodeButton.setOnClickListener(clickListener);      
             phoneNextStepButton.setOnClickListener(clickListener);    
             emailGetVcodeButton.setOnClickListener(clickListener);
             emailNextStepButton.setOnClickListener(clickListener);
             emailPwdToggle.setOnClickListener(clickListener);
             phonePwdToggle.setOnClickListener(clickListener);
             emailServiceButton.setOnClickListener(clickListener);
             emailCheckButton.setOnClickListener(clickListener);
             phoneServiceButton.setOnClickListener(clickListener);
             phoneCheckButton.setOnClickListener(clickListener);
             // vCodeLeftTimeZC holds an absolute deadline in milliseconds, so 0 or a past time
             // leaves no countdown to resume.
             long leftTime = prefs.getLong("vCodeLeftTimeZC", 0) - System.currentTimeMillis();
 		     if (leftTime > 0) {
 			   // For example, a deadline 45000 ms ahead resumes the countdown at 45 seconds.
 			   startCountdown((int)leftTime/1000);}
    }  
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (sending) {
			// With 30 seconds left, this stores now plus 30000 ms; reopening the screen 10 seconds
			// later resumes at 20.
			prefs.edit().putLong("vCodeLeftTimeZC", System.currentTimeMillis() + leftSeconds*1000).commit(); //记录倒数的秒
		}
		else {
			// Storing 0 makes the next onCreate skip the resume.
			prefs.edit().putLong("vCodeLeftTimeZC", 0).commit();
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to BindLoginActivity unless fromType is BindUser, in which case it just
		// closes; both cases consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromType != null) {
				if (fromType.equals("BindUser")) {
					finish();
					return true;
				}
			}
			Intent intent = new Intent(this ,BindLoginActivity.class);
			startActivity(intent);	
			finish();
			return true;    	
		}
		// Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
    
    @Override    
    protected void onResume() {      
        super.onResume();
        // agreementChecked is only ever set to true here, never cleared, so once both flags are
        // seen the boxes stay checked for this activity.
        boolean serviceAccepted = prefs.getBoolean("isHwServiceFlag", false);
        boolean privacyAccepted = prefs.getBoolean("isHwprivacyFlag", false);
      if (serviceAccepted && privacyAccepted) {
		agreementChecked = true;
    	} 
        if (agreementChecked){
			emailCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_sel"));
			phoneCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_sel"));
		}
		else{
			emailCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_nor"));
			phoneCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_check_nor"));
		}
        // Each resume sets xlkState to true and the zdk drawable; on return from the picker, this
        // runs after onActivityResult.
        if ((xlkButton != null)) {
        	xlkState = true;
			xlkButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_zdk"));
		}
    }
}
