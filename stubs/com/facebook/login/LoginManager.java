// Stand-in for the Facebook Android SDK (facebook-login): login.LoginManager. No Facebook is here: a
// login remembers the permissions asked for and starts, for result, an Intent that reaches no screen.
// The result the app forwards to its CallbackManager (request code LOGIN_REQUEST_CODE) says who logged
// in through the extras below: EXTRA_ERROR gives onError, EXTRA_ACCESS_TOKEN (with EXTRA_USER_ID) on
// RESULT_OK gives onSuccess with that token as the current AccessToken, anything else gives onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** The SDK's first activity-result request code, the one the login uses. */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    public static final String EXTRA_ACCESS_TOKEN = "facebookAccessToken";
    public static final String EXTRA_USER_ID = "facebookUserId";
    public static final String EXTRA_ERROR = "facebookError";

    private static LoginManager instance;

    /** The permissions of the login started and not yet answered; null when none is pending. */
    private ArrayList<String> pendingPermissions;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent()
                .setClassName(activity.getPackageName(), "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", pendingPermissions);
        Log.d("LoginManager", "logIn with read permissions " + pendingPermissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the access token is cleared here, while the SDK's logOut also clears the current
        // Profile.
        pendingPermissions = null;
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (pendingPermissions == null) {
            return false;
        }
        ArrayList<String> granted = pendingPermissions;
        pendingPermissions = null;
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (callback == null) {
            return true;
        }
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            // Every permission asked for counts as granted here, while the SDK takes the granted
            // ones from the login response and reports declined ones apart.
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), granted);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
