/*
 * Shows a login screen with Google, Facebook, account and guest options, and handles the guest
 * path itself. onCreate clears two consent flags in the "AccountMsg" preferences and loads or
 * derives guest credentials from them. It then inflates and binds the views and sets up the Google
 * and Facebook wrappers, which also receive every activity result. goGuestLogin starts a
 * RegisterThread. LoginGuestFinish turns a reply JSON into either a success map for
 * HWGame.loginCallBack or a type-10 message posted to handler. Back reports a cancel to the same
 * callback.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.ml.utils.FontsUtil;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {
    static {
        // Runs once, when the class is initialised; if the native library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and the activity never starts.
        System.loadLibrary("MLFunc");
    }

    Button hw_btn_account;
    Button hw_btn_guest;
    Button hw_fb_btn_font;
    LinearLayout hw_go_fb;
    LinearLayout hw_go_google;
    private Button hw_google_font;
    Dialog loadingDialog;
    String guest_Password;
    String guest_Username;
    SharedPreferences preferences;

    /**
     * Static, so the token from the last successful guest login outlives this activity and is
     * shared by every instance; only LoginGuestFinish sets it.
     */
    public static String token;

    Handler handler = new LoginHandler(this);
    private View.OnClickListener OCL = new LoginClickListener(this);
    private View.OnTouchListener OTL = new LoginButtonTouchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes first, even
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
        // From Android P, the layout may extend into the display cutout along the short edges,
        // matching the full-screen flags set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        // ServiceActivity opens the same "AccountMsg" file and clears the same two flags, so
        // either screen starts with both flags false.
        preferences = getSharedPreferences("AccountMsg", MODE_PRIVATE);
        preferences.edit().putBoolean("isHwServiceFlag", false).commit();
        preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
        // Needs preferences from the line above; it fills guest_Username and guest_Password before
        // any button can reach goGuestLogin.
        autoCreateGuestInfo();

        try {
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_v2_sdk_login"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initLoginView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try blocks and uses the four clickable views directly, so it relies on
        // the layout and initLoginView having found them.
        BindEvent();

        // Log the hash of each signing certificate
        try {
            // Lookup or digest failures are ignored, so onCreate carries on to SDK setup;
            // Base64.DEFAULT output ends with a newline.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Activity", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        try {
            // Both wrappers share one try, so an exception from the Google setup skips the
            // Facebook setup; String.valueOf logs a null message as "null".
            SolnomexGoogleLoginSDK.getInstance().initSDK(this, HWGame.google_web_client_id, new GoogleLoginListener(this));
            SolnomexFacebookLoginSDK.getInstance().initSDK(this, new FacebookLoginListener(this));
        } catch (Exception e) {
            Log.e("LoginActivity", String.valueOf(e.getMessage()));
        }
    }

    /**
     * OCL and OTL are shared by all bound views; the Google row gets only the click listener, the
     * other three get both.
     */
    private void BindEvent() {
        hw_go_google.setOnClickListener(OCL);
        hw_go_fb.setOnClickListener(OCL);
        hw_btn_account.setOnClickListener(OCL);
        hw_btn_guest.setOnClickListener(OCL);
        hw_go_fb.setOnTouchListener(OTL);
        hw_btn_account.setOnTouchListener(OTL);
        hw_btn_guest.setOnTouchListener(OTL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both wrappers whatever its requestCode, after the framework's own
        // handling.
        SolnomexGoogleLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        SolnomexFacebookLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    private void initLoginView() {
        this.hw_go_google = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_google"));
        this.hw_go_fb = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_facebook"));
        this.hw_btn_account = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_btn_account"));
        this.hw_btn_guest = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_btn_guest"));
        this.hw_fb_btn_font = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_fb_btn_font"));
        this.hw_google_font = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_google_font"));
        FontsUtil.setFonts(this, this.hw_google_font);
        FontsUtil.setFonts(this, this.hw_fb_btn_font);
        FontsUtil.setFonts(this, this.hw_btn_account);
        FontsUtil.setFonts(this, this.hw_btn_guest);
    }

    /**
     * When "result" is 200, this saves login type "Guest" and the credentials used, and keeps
     * "userToken" in token. It then copies every key of "data" into a map, adds a fixed marker
     * entry and passes the map to HWGame.loginCallBack, finishing only when that callback is set.
     * Any other result posts the reply's "msg". A reply that cannot be parsed, or one missing
     * "result", "data" or "msg", throws JSONException and posts the hw_yy_login_10 string instead.
     */
    final void LoginGuestFinish(String loginResult) {
        try {
            JSONObject json = new JSONObject(loginResult);
            int resultCode = json.getInt("result");
            Log.e("guest login", String.valueOf(resultCode));
            HashMap<String, Object> _map = new HashMap<>();
            if (resultCode == 200) {
                Log.e("guest login", resultCode + "1");
                JSONObject user = json.getJSONObject("data");
                preferences.edit().putString("sdk_login_type", "Guest").commit();
                preferences.edit().putString("guest_Username", guest_Username).commit();
                preferences.edit().putString("guest_Password", guest_Password).commit();
                token = user.optString("userToken");
                Iterator<?> iterator = user.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // Values are stored through toString, so nested objects or arrays arrive as
                    // JSON text and a JSON null as "null".
                    _map.put(key, user.get(key).toString());
                }
                _map.put("solnomex", "solnomex");
                if (HWGame.loginCallBack != null) {
                    HWGame.loginCallBack.onSuccess(_map);
                    finish();
                }
                return;
            }
            _map.put("code", String.valueOf(resultCode));
            SendToHandler(10, json.getString("msg"));
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_10")));
        }
    }

    /**
     * Packs the type into what and the text into obj; every caller in this class uses type 10.
     */
    final void SendToHandler(int type, String obj) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }
    }


    /**
     * Reuses stored credentials only when both are non-empty. Otherwise it derives the username as
     * "guest_" + IMEI and the password as the first 8 hex characters of the MD5 of a fixed prefix
     * plus the IMEI, so one IMEI always yields the same pair. Nothing is saved here;
     * LoginGuestFinish saves the pair after a successful login. If no IMEI comes back or a call
     * throws, both fields stay null, and goGuestLogin later reports the missing username.
     */
    private void autoCreateGuestInfo() {
        String username = preferences.getString("guest_Username", "");
        String pwd = preferences.getString("guest_Password", "");
        if (username == null || username.length() <= 0 || pwd.length() <= 0) {
            try {
                String imei = MLSDK.getInstance().getImei(this);
                Log.d("sdf001", "autoCreateGuestInfo:" + imei);
                if (imei == null) {
                    return;
                }
                this.guest_Username = "guest_" + imei;
                Log.e("LOGINACTIVITY", this.guest_Username);
                this.guest_Password = getPwMD5("solnomex_" + imei).substring(0, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.guest_Username = username;
            this.guest_Password = pwd;
        }
        Log.d("sdf001", "guest:" + this.guest_Username);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of pw; null or whitespace-only
     * input gives null, and a digest failure is printed and also gives null.
     */
    public static String getPwMD5(String pw) {
        String result = null;
        if (pw == null || pw.trim().length() == 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(pw.getBytes("UTF-8"));
            result = hex(md.digest());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Username is checked before password, so each gap posts its own string resource; only when
     * both are present does a RegisterThread start.
     */
    final void goGuestLogin() {
        if (this.guest_Username == null || "".equals(this.guest_Username)) {
            SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_2")));
        } else if (this.guest_Password == null || "".equals(this.guest_Password)) {
            SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_8")));
        } else {
            new RegisterThread(this).start();
        }
    }

    // Two lowercase hex digits per byte
    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            // OR-ing 256 forces a three-digit hex string whose leading 1 is then dropped, which
            // keeps leading zeros. For example, byte 0x0A gives 266 = "10a", hence "0a", and byte
            // -1 gives 511 = "1ff", hence "ff".
            sb.append(Integer.toHexString((b & 255) | 256).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * From KitKat, the sticky immersive flag lets swiped-in bars hide again by themselves; earlier
     * versions use low-profile mode alongside the same hide flags.
     */
    protected void hideBottomUIMenu() {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (HWGame.loginCallBack != null) {
            HashMap<String, Object> _map = new HashMap<>();
            _map.put("code", "-1");
            _map.put("msg", "cancel");
            HWGame.loginCallBack.onFailure(_map);
            finish();
        }
        return true;
    }
}
