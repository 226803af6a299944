/*
 * Runs phone-number registration: the user picks an area code through a country picker, requests a
 * verification code, then submits phone, code and password. Clicks on all five buttons go to one
 * shared RegistClickListener, requests run on VcodeRequestThread and RegistRequestThread, and
 * replies reach handleVcodeResult and handleRegistResult, which post text with code 10 to
 * RegistHandler. vcodeSending and countdownSeconds track the resend countdown, and onDestroy
 * stores its deadline as "vCodeLeftTimeZC" so onCreate can resume it.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ml.utils.FontsUtil;
import com.ml.utils.HWCustomDialog;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.ml.searchview.SearchCountry;

import org.json.JSONException;
import org.json.JSONObject;

public class HwRegistActivity extends MLbaseActivity {

    private EditText areaEdit;
    EditText phoneEdit;
    EditText vcodeEdit;
    EditText passwordEdit;

    Button xlkButton;
    Button vcodeButton;
    Button nextStepButton;
    Button phoneVisitButton;
    Button closeButton;

    boolean xlkState = true;
    String areaCode;
    /**
     * True while a countdown runs; it blocks new code requests and new countdowns until
     * updateVcodeButton reaches zero.
     */
    boolean vcodeSending;
    /**
     * Seconds left on the countdown, read by onDestroy; handleVcodeResult sets it to 1 on a failed
     * request.
     */
    int countdownSeconds;
    SharedPreferences preferences;
    boolean passwordVisible = false;
    String guestFlag;
    Dialog dialog;

    private void startCountdown(int seconds) {
        // Ignored while vcodeSending is true; the flag is set through setVcodeSending rather than
        // here.
        if (vcodeSending) return;
        new VcodeCountdownThread(this, seconds).start();
    }

    Handler handler = new RegistHandler(this);

    /**
     * Builds a fresh Message carrying the text as obj; with a null handler the message is dropped.
     */
    final void sendMessage(int what, String message) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = message;
        if (handler != null)
            handler.sendMessage(msg);
    }

    private void showDialog(String msg) {

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this, msg);
        builder.setPositiveButton(new HwRegistDismissListener(this), null);
        builder.createCommon().show();
    }

    private View.OnClickListener clickListener = new RegistClickListener(this);

    //刷新获取验证码按钮的倒计时显示
    void updateVcodeButton(int seconds) {
        // Positive seconds show the formatted remaining time in white on the active background,
        // e.g. 42 fills the countdown string with 42.
        if (seconds > 0) {
            vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_getvcode_input_edit1"));
            vcodeButton.setTextColor(Color.rgb(255, 255, 255));
            vcodeButton.setText(String.format(getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_4")), Integer.valueOf(seconds)));
            return;
        }
        // Zero or less restores the default label and grey text and clears vcodeSending, so the
        // next tap can request a code.
        vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_getvcode_input_edit"));
        vcodeButton.setTextColor(Color.rgb(112, 112, 112));
        vcodeButton.setText(getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_signup_btn_vcode")));
        vcodeSending = false;
    }

    void handleVcodeResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("result") != 200) {
                //请求失败，倒计时剩余1秒
                countdownSeconds = 1;
            }
            // The server's msg is shown whether or not the request succeeded; unparsable replies
            // show a generic text instead.
            sendMessage(10, jsonObject.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_3")));
        }
    }

    void handleRegistResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // On 200 the cached login type and registration type are cleared and the screen closes
            // without a message; other codes show the server's msg, and parse errors are only
            // printed.
            if (jsonObject.getInt("result") == 200) {
                preferences.edit().putString("sdk_login_type", "").commit();
                preferences.edit().putString("regType", "").commit();
                finish();
                return;
            }
            sendMessage(10, jsonObject.getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void requestVcode() {
        if (vcodeSending) return;
        String phone = phoneEdit.getText().toString().trim();
        if (phone != null && !"".equals(phone)) {
            // Requires a non-empty trimmed phone number; the 60-second countdown starts before the
            // request thread.
            startCountdown(60);
            new VcodeRequestThread(this, phone).start();
        } else {
            sendMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_6")));
        }
    }

    void regist() {
        String phone = phoneEdit.getText().toString().trim();
        String vcode = vcodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // All three trimmed fields must be non-empty, else a dialog is shown and no request is
        // sent.
        if (phone == null || "".equals(phone) || vcode == null || "".equals(vcode)
                || password == null || "".equals(password)) {
            showDialog(getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_2")));
            return;
        }
        new RegistRequestThread(this, phone, password, vcode).start();
    }

    boolean setVcodeSending() {
        vcodeSending = true;
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_COUNTRY is the result code this screen expects back from the country picker; data is then
        // assumed to carry extras.
        if (resultCode == SearchCountry.RESULT_COUNTRY) {
            Bundle br = data.getExtras();

            String countryNum = br.getString("countrynum");
            String nameJx = br.getString("namejx");
            xlkState = br.getBoolean("xlkstate");
            if (xlkState) {
                xlkButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
            }
            // areaCode keeps the bare country number, while the field shows it followed by the
            // name, e.g. "+86" and "CN" display as "+86 CN".
            areaCode = countryNum;
            areaEdit.setText(countryNum + " " + nameJx);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View lookups and font setup are wrapped in try blocks, but the listener calls after them
        // assume every button was found.
        try {
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_guest_to_bind_user"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            xlkButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_xlk"));
            vcodeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_getVcode"));
            phoneVisitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_phone_visit"));
            nextStepButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_nextstep"));
            closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_close"));

            areaEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_area"));
            phoneEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_phone_num"));
            vcodeEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_binduser_vcode"));
            passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_binduser_phone_num_pwd"));

            FontsUtil.setFonts(this,phoneEdit);
            FontsUtil.setFonts(this,vcodeEdit);
            FontsUtil.setFonts(this,passwordEdit);

            // passwordVisible starts false, so the password is masked when the screen opens.
            if (passwordVisible) {
                phoneVisitButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_xs"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                phoneVisitButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        xlkButton.setOnClickListener(clickListener);
        vcodeButton.setOnClickListener(clickListener);
        phoneVisitButton.setOnClickListener(clickListener);
        nextStepButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);


        preferences = getSharedPreferences("AccountMsg", MODE_PRIVATE);
        // Both agreement flags are reset to false each time the screen is created.
        preferences.edit().putBoolean("isHwServiceFlag", false).commit();
        preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
        long millis = 0L;
        guestFlag = MLSDK.getInstance().getCache("guestFlag");
        millis = preferences.getLong("vCodeLeftTimeZC", 0L);
        // vCodeLeftTimeZC holds a deadline in milliseconds; e.g. a deadline 42500 ms ahead gives
        // delta 42500 and a 42-second countdown, while a past or zero deadline starts none.
        long delta = millis - System.currentTimeMillis();
        if (delta > 0L) {
            // The cast applies to delta before the division, so delta must fit in an int.
            startCountdown((int) delta / 1000);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // A running countdown is saved as now plus countdownSeconds times 1000, e.g. 30 seconds
        // left stores a deadline 30000 ms ahead; otherwise 0 clears it.
        if (vcodeSending) {
            preferences.edit().putLong("vCodeLeftTimeZC", System.currentTimeMillis() + countdownSeconds * 1000).commit();
        } else {
            preferences.edit().putLong("vCodeLeftTimeZC", 0L).commit();
        }
    }
}
