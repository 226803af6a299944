/*
 * Shows the bind-account login form, checks the typed username and password, and runs the login
 * request on a background thread through BindLoginTask. handleLoginResult turns the server's JSON
 * reply into a call on the static HWGame.loginCallBack, saves the token and credentials, and
 * closes the screen on success. Error text is sent through postMessage to the handler built from
 * BindLoginHandler. When started with a "type" extra of 15 or 17 (ForgetPassActivity sends 17),
 * onCreate fills the fields from the extras and processes the reply it carries right away. Without
 * extras, it pre-fills the last used account from DBHelper. State is shared with other screens
 * through the "AccountMsg" SharedPreferences.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ml.userdata.DBHelper;
import com.ml.utils.HWCustomDialog;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定账号信息界面
 */
public class BindLoginActivity extends MLbaseActivity {
	Button autoLoginButton;
	//关闭绑定按钮
	Button closeButton;
	//显示密码按钮
	Button passwordToggleButton;
	//服务协议按钮
	Button serviceButton;
	//服务协议 前面同意按钮
	Button serviceCheckButton;
	//登陆按钮
	Button signInButton;
	//忘记密码按钮
	Button forgetPasswordButton;
	//立即注册按钮
	Button toSignUpButton;
	//账号输入框
	EditText usernameField;
	//密码框
	EditText passwordField;
	/**
	 * Created in onCreate and released in onDestroy; holds saved username/password pairs used for
	 * pre-filling and updated after each successful login.
	 */
	DBHelper dbHelper;
	LinearLayout accountLayout;
	View scrollView;
	/**
	 * Opened in onCreate as "AccountMsg", the same store ForgetPassActivity uses; it holds the
	 * agreement flags, the last username, the token and the saved credentials.
	 */
	SharedPreferences preferences;
	
	Dialog loginDialog;
	/**
	 * Mirrors the persisted "service" flag; onResume sets it only once both "isHwServiceFlag" and
	 * "isHwprivacyFlag" are true.
	 */
	boolean serviceChecked;
	private String lastUsername = "";
	/**
	 * Replaced by the "type" extra when the activity is started with extras; only 15 and 17 change
	 * what onCreate does.
	 */
	private int requestType = 101;
	
	boolean passwordVisible = false;//false表示隐藏密码
	boolean autoFillEnabled = true;
	
	/**
	 * Receives the Message objects built by postMessage.
	 */
	Handler handler = new BindLoginHandler(this);
	
	/**
	 * One listener is attached to all eight buttons in onCreate, so it must tell the buttons apart
	 * by the clicked view.
	 */
	private View.OnClickListener clickListener = new BindLoginClickListener(this);

	/* -------------------  Handler相关工具函数的实现 ----------------*/
	final void postMessage(int what, String obj)
	{
		// Wraps a code and text in a Message; in this file code 10 always carries user-facing
		// error text.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Shows a dialog with a single positive button whose listener comes from
	 * BindLoginDialogDismissListener.
	 */
	final void showDialog(String message)
	{
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this, message);
		builder.setPositiveButton(new BindLoginDialogDismissListener(this), null);
		builder.createCommon().show();
	}
	
	/**
	 * A result of 200 means success and anything else means failure; any exception, such as
	 * unparsable JSON or a missing "result", "data" or "msg" key, lands in the catch block.
	 */
	final void handleLoginResult(String response){
		try {
			HashMap map = new HashMap();
			JSONObject jsonobj = null;
			jsonobj = new JSONObject(response);
			int resultCode = jsonobj.getInt("result");
			if(resultCode == 200) {
				JSONObject jsonObject = jsonobj.getJSONObject("data");
				String refresh_token = jsonObject.optString("refreshToken");
				// Each preference is written with its own editor and commit, so each write is
				// stored synchronously before the next one.
				preferences.edit().putString("sdk_login_type", "Members").commit();
				preferences.edit().putString("refreshToken", refresh_token).commit();
				// Every key of "data" is copied with its value as a string; for example {"uid":5}
				// gives uid="5", and the fixed pair solnomex="solnomex" is then added.
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					map.put(key, jsonObject.get(key).toString());
				}
				map.put("solnomex", "solnomex");
				HWGame.loginCallBack.onSuccess(map);
				// The credentials come from the input fields, which is why onCreate fills both
				// fields before handing a reply from extras to this method.
				String username = usernameField.getText().toString().trim();
				String password = passwordField.getText().toString().trim();
				// Remembered as "lastname" so a later launch without extras can pre-fill this
				// account.
				lastUsername = username;
				preferences.edit().putString("lastname", lastUsername).commit();
				preferences.edit().putString("username", username).commit();
				preferences.edit().putString("password", password).commit();
				dbHelper.insertOrUpdate(username, password, 1);
				finish();
				return;
			}else {
				// The server code goes back as text; a result of 401, for example, gives code
				// "401".
				map.put("code", String.valueOf(resultCode));
				HWGame.loginCallBack.onFailure(map);
				postMessage(10, jsonobj.getString("msg"));
				return;
			}
		}catch (Exception e) {
			e.printStackTrace();
			HWGame.loginCallBack.onFailure(new HashMap());
			postMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_10")));
		}
	}

	//校验账号和密码后在后台线程中登陆
	static void attemptLogin(BindLoginActivity activity) {
		String username = activity.usernameField.getText().toString().trim();
		String password = activity.passwordField.getText().toString().trim();
		if (username != null && !"".equals(username)) {
			if (password != null && !"".equals(password)) {
				if (password.length() < 6) {
					activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_pass_toast")));
					return;
				}
				// The network work runs on a new thread so the UI thread is not blocked while
				// waiting.
				new Thread(new BindLoginTask(activity, username, password)).start();
				return;
			}
			activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_8")));
			return;
		}
		activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_1")));
	}

	/* ------------------- 生命周期 ----------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed layout load is only logged, so the view lookups below depend on the layout
		// having loaded.
		try {
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_bind_account"));		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {//绑定布局上的一些id
			usernameField = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_username"));
			passwordField = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_password"));
			//设置账号输入框获焦
			usernameField.setFocusable(true);
			usernameField.setFocusableInTouchMode(true);
			usernameField.requestFocus();
			
			autoLoginButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_zdk"));
			closeButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_close"));
			passwordToggleButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_pw_visit"));
			serviceButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_btn_sign_service"));
			serviceCheckButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_check"));
			signInButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_sigin"));
			forgetPasswordButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_login_forgetpw"));
			toSignUpButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_login_tosignup"));
			accountLayout = (LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_yy_account_layout")); //账号和密码输入框 外层的linearlayout
			scrollView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_account_scrollview"));
			// The scroll view is hidden as soon as the layout is bound.
			scrollView.setVisibility(View.GONE);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		dbHelper = new DBHelper(this);
		preferences = getSharedPreferences("AccountMsg", MODE_PRIVATE);
		// Both agreement flags are reset on every creation, so onResume turns "service" on only
		// after both are set again later.
		preferences.edit().putBoolean("isHwServiceFlag", false).commit();
		preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
		serviceChecked = preferences.getBoolean("service", false); //从本地缓存中取出之前保存过的用户协议是否同意

		// The checkbox drawable follows the saved agreement state.
		if(serviceChecked)
			serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_sel")); //之前同意过，则默认勾选上了
		else serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));
		//显示密码or隐藏密码，初始为隐藏密码
		if(passwordVisible) {
			passwordToggleButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_xs"));
			passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示输入框的密码
		}else {
			passwordToggleButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏输入框的密码
		}
	
		autoLoginButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		passwordToggleButton.setOnClickListener(clickListener);
		serviceButton.setOnClickListener(clickListener);
		serviceCheckButton.setOnClickListener(clickListener);
		signInButton.setOnClickListener(clickListener);
		forgetPasswordButton.setOnClickListener(clickListener);
		toSignUpButton.setOnClickListener(clickListener);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when "type" is missing; in that case neither case matches
			// and the pre-fill branch is also skipped.
			requestType = bundle.getInt("type"); //从接口来的Intent
			switch (requestType) {
			case 15: 
				String username = bundle.getString("username");
				String password = bundle.getString("password");		
				String s = bundle.getString("regSucc");		
				// Fields are set before handleLoginResult because that method reads them to save
				// the credentials.
				usernameField.setText(username);
				passwordField.setText(password);
				handleLoginResult(s);
				break;
			case 17: 
				String username1 = bundle.getString("username");
				String pass1 = bundle.getString("password");		
				String s1 = bundle.getString("resetSucc");		
				usernameField.setText(username1);
				passwordField.setText(pass1);
				handleLoginResult(s1);
				break;
			}
		} else {
			// Pre-fill happens only when HWSdkUtils.useList accepts the stored names together with
			// the last username; otherwise both fields are cleared.
			String names[] = dbHelper.queryAllUserName();
			lastUsername = preferences.getString("lastname", "");
			if (names.length >0) { //存在历史账号密码缓存
				if (HWSdkUtils.useList(names, lastUsername)) {
					usernameField.setText(lastUsername);
					// Puts the cursor after the pre-filled username.
					usernameField.setSelection(lastUsername.length());
					passwordField.setText(dbHelper.queryPasswordByName(lastUsername));
				} else {
					usernameField.setText("");
					passwordField.setText("");
				}
			}
		}
	
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Releases the helper created in onCreate.
		dbHelper.cleanup();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果是返回键,返回登陆界面
		if(keyCode== KeyEvent.KEYCODE_BACK){
			// Back opens LoginActivity and closes this screen, and returning true consumes the
			// key.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//钩选
		boolean isHwServiceFlag = preferences.getBoolean("isHwServiceFlag", false);
		boolean isHwprivacyFlag = preferences.getBoolean("isHwprivacyFlag", false);
		// Both flags must be true; setting only one of them leaves the checkbox as it was.
		if(isHwServiceFlag && isHwprivacyFlag){
			serviceChecked = true;
			// Persisted so the next onCreate starts with the box ticked.
			preferences.edit().putBoolean("service", serviceChecked).commit();
		}
		if(serviceChecked)
			serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_sel"));
		else serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));	
	}
}
