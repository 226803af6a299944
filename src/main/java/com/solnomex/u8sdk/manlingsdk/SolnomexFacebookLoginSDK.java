/*
 * Wraps Facebook login in a lazily created singleton that reports each outcome to an
 * OnLoginListener as a string map. initSDK must run first: it stores the listener and the
 * activity, initializes the Facebook SDK, and registers a login callback with LoginManager through
 * a new CallbackManager. login starts the read-permission flow. The host activity must forward its
 * onActivityResult here so the CallbackManager can deliver the result to that callback. Success
 * and error both build a map with token, username, loginCode and haiwai keys and pass it to
 * onLoginResult, which chooses the listener method by loginCode.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.MLSDK;

import java.util.Arrays;
import java.util.HashMap;

/**
 * facebook登陆
 *
 */
public class SolnomexFacebookLoginSDK {
    private OnLoginListener callback;
    private static SolnomexFacebookLoginSDK instance;
    private CallbackManager callbackManager;
    private LoginButton fbLoginButton;
    private Activity mActivity;
    private TextView userNameView;
    private ProfilePictureView profilePictureView;

    private SolnomexFacebookLoginSDK() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SolnomexFacebookLoginSDK getInstance() {
        if (instance == null)
            instance = new SolnomexFacebookLoginSDK();
        return instance;
    }

    /**
     * The context must be an Activity or the cast throws; a second call replaces the listener and
     * the CallbackManager that onActivityResult forwards to.
     */
    public void initSDK(Context context, OnLoginListener callback) {
        this.callback = callback;
        LogUtil.d("SolnomexFacebookLoginSDK initSDK(Context context)");
        mActivity = (Activity) context;
        FacebookSdk.sdkInitialize(context);

        AppEventsLogger.activateApp(MLSDK.getInstance().getApplication());

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Token and user id both come from the result's access token; loginCode "0" makes
                // onLoginResult call onSuccess.
                String accessToken = loginResult.getAccessToken().getToken();
                String innerUserId = loginResult.getAccessToken().getUserId();
                LogUtil.d("SolnomexFacebookLoginSDK token received:" + (accessToken != null));
                LogUtil.d("SolnomexFacebookLoginSDK user id:" + innerUserId);
                HashMap<String,String> loginInfo = new HashMap<>();
                loginInfo.put("token", accessToken);
                loginInfo.put("username", innerUserId);
                loginInfo.put("loginCode", "0");
                loginInfo.put("haiwai", "facebook");
                onLoginResult(loginInfo);
            }

            @Override
            public void onCancel() {
                // A cancelled login reports nothing to the listener.
                LogUtil.d("onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("onError:" + e.getMessage());
                HashMap<String,String> loginInfo = new HashMap<>();
                // Placeholder "error" values keep the same four keys as a success map, and
                // loginCode "1" routes the map to onFailure.
                loginInfo.put("token", "error");
                loginInfo.put("username", "error");
                loginInfo.put("loginCode", "1");
                loginInfo.put("haiwai", "facebook");
                onLoginResult(loginInfo);
            }
        });
    }

    public void login() {
        LogUtil.d("SolnomexFacebookLoginSDK.login");
        // mActivity is set only by initSDK, so calling login before it just logs an error.
        if (mActivity != null) {
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
        } else {
            Log.e("MANLINGLOG_V1.0", "Facebooklogin context is null");
        }
    }

    public void logout() {
        LogUtil.d("SolnomexFacebookLoginSDK.logout");
        // Any exception from logOut is caught and discarded here.
        try{
            LoginManager.getInstance().logOut();
        }catch(Exception ex){
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("SolnomexFacebookLoginSDK.onActivityResult,requestCode:" + requestCode);
        // Without initSDK there is no manager and the result is dropped; this forwarding is the
        // only way the registered callback receives the login outcome.
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True only when a current token exists and at least one permission is granted on it.
     */
    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.getPermissions().isEmpty();
    }

    /**
     * Only the string "1" routes to onFailure; "0" routes to onSuccess, and a null map counts as
     * success because loginCode keeps its default "0".
     */
    public void onLoginResult(HashMap<String,String> loginInfo) {
        LogUtil.d("onLoginResult");
        if (callback != null) {
            String loginCode = "0";
            try {
                if(loginInfo != null){
                    loginCode = loginInfo.get("loginCode");
                }
            } catch (Exception e) {
            }
            if(loginCode.equals("1")){
                callback.onFailure(loginInfo);
            }else{
                callback.onSuccess(loginInfo);
            }
        }
    }

    // logs when the current access token is cleared (logout)
    AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(
                AccessToken oldAccessToken,
                AccessToken currentAccessToken) {
            // Only the change to no token is logged; a new or refreshed token is ignored.
            if (currentAccessToken == null){
                LogUtil.d("SolnomexFacebookLoginSDK.logout success");
            }
        }
    };

}
