package com.solnomex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.melredor.sdk.SdkTestBase;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;
import com.ml.searchview.SearchCountry;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.HttpProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The account screens as the game reaches them. */
public abstract class AccountTestBase extends SdkTestBase {

    /** The game starts, asks for a login and the player taps Account on the login screen. */
    protected BindLoginActivity openAccountLogin() {
        startGame();
        return loginAgain();
    }

    /** The game asks for a login (again) and the player taps Account on the login screen. */
    protected BindLoginActivity loginAgain() {
        tap(loginScreen(), "hw_btn_account");
        return nextScreen(BindLoginActivity.class);
    }

    /** The player taps the row of the country picker the caller has just opened. */
    protected <T extends Activity> void pickCountry(T caller, int row) {
        SearchCountry picker = nextScreen(SearchCountry.class);
        ListView list = view(picker, "hw_country_list");
        // The row number serves as both position and id; getChildAt answers null for a row that is
        // not laid out.
        list.performItemClick(list.getChildAt(row), row, row);
        // The picker's result is handed back to the caller by hand, as a finished Activity's
        // result would reach it.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** Posts a form to the account server the way the SDK's request threads do. */
    protected static JSONObject post(String path, Map<String, String> form) throws Exception {
        Map<String, String> headers = MLHttpUtils.getHeaderParams();
        // The signature covers both the form and the headers gathered before it, using the app key
        // from init, and is added after it is computed.
        headers.put("X-App-Sign", MLHttpUtils.Sign(form, headers, HWSdkUtils.getAppKey()));
        // A post that fails outright fails the test.
        if (!HttpProxy.sendPost(HttpProxy.getLoginUrl() + path, form, headers)) {
            throw new AssertionError("request failed: " + path);
        }
        // Read straight after the post, since getResult takes no request to pick the reply by.
        return new JSONObject(HttpProxy.getResult());
    }

    /** An account registered on the server with a mailed code (after init, which gives the key). */
    protected static void registerAccount(String name, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        // The channel comes from init, so this must run after startGame.
        form.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        form.put("sendTo", name);
        form.put("sysType", "Register");
        post("/SendVerifyCode", form);
        // The same form is reused: without sendTo and sysType, Register gets only channelId and
        // the account fields.
        form.remove("sendTo");
        form.remove("sysType");
        form.put("userName", name);
        // The password goes RSA-encrypted with the public key init received.
        form.put("password", RSAUtils.encrypt(password, HWSdkUtils.getPublicKey(), "utf-8"));
        // The code the server recorded for this name when it handled SendVerifyCode.
        form.put("vcode", server.lastCode(name));
        JSONObject reply = post("/Register", form);
        // Any result other than 200 means the account was not registered.
        if (reply.getInt("result") != 200) {
            throw new AssertionError(reply.toString());
        }
    }
}
