/*
 * Wraps Google sign-in through GoogleApiClient, plus the Play in-app review flow, in a lazily
 * created singleton. initSDK must run first with a FragmentActivity. It builds sign-in options
 * that request email, profile and an ID token for serverClientId, then connects an auto-managed
 * client whose connection callbacks come back to this class. login launches the sign-in intent
 * under RC_SIGN_IN, and the host must forward onActivityResult so handleSignInResult can send the
 * listener a map whose loginCode is 0 for success or 1 for a failed sign-in; onConnectionFailed
 * sends 2. logout and onConnected share googleLogoutFlag, so a sign-out requested while
 * disconnected runs once the client connects. openGoogleFiveStar requests review info and passes
 * it to launchReviewFlow.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.MLSDK;

import java.util.HashMap;

/**
 * Google登陆
 *
 */
public class SolnomexGoogleLoginSDK implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

private OnLoginListener callback;
private Activity mActivity;
private GoogleApiClient mGoogleApiClient = null;
private static final int RC_UNUSED = 5001;
/**
 * onActivityResult uses this request code to recognise the sign-in result; results with any other
 * request code are ignored.
 */
private static final int RC_SIGN_IN = 9001;
private static final int RC_RESOLVE = 5000;
private static SolnomexGoogleLoginSDK instance;
     /**
      * Set when logout finds the client disconnected; onConnected clears it and signs out, while
      * login and initSDK reset it, dropping any pending sign-out.
      */
     private boolean googleLogoutFlag = false;

private SolnomexGoogleLoginSDK() {
        }

public static SolnomexGoogleLoginSDK getInstance() {
        if (instance == null)
         instance = new SolnomexGoogleLoginSDK();
        return instance;
        }

/**
 * The context must be an Activity or the first cast throws. The FragmentActivity cast sits inside
 * the try, so a plain Activity ends in the catch with no client, and login then only logs.
 */
public void initSDK(Context context, String serverClientId, OnLoginListener callback) {
         this.callback = callback;
         mActivity = (Activity) context;
        if (mActivity == null) {
         LogUtil.e("mActivity is null!");
          return;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestProfile()
        .requestIdToken(serverClientId)
        .build();

        try {
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
        .enableAutoManage((FragmentActivity) mActivity, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
            LogUtil.d("mGoogleApiClient begin to connect");
            googleLogoutFlag = false;
        mGoogleApiClient.connect();

            // Created here as well as lazily in the review methods, so the review flow still works
            // if client setup failed before this line.
            manager = ReviewManagerFactory.create(MLSDK.getInstance().getContext());

        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        }


    public void login() {
        LogUtil.d("SolnomexGoogleLoginSDK.login");
        googleLogoutFlag = false;
        // Requires the client that initSDK builds; without it the sign-in intent is never launched
        // and the listener is never called.
        if (mActivity != null && mGoogleApiClient != null  && mGoogleApiClient.getContext() != null )
        {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
        else
        {
            Log.e("MANLINGLOG_V1.0", "googlelogin context is null");
        }
    }

    private ReviewManager manager;

    public void openGoogleFiveStar(){

        if(manager == null){
            manager = ReviewManagerFactory.create(MLSDK.getInstance().getContext());
        }
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // Only a successful request yields ReviewInfo to launch; a failure is logged and
                // the listener is not told.
                if (task.isSuccessful()) {
                    LogUtil.d("addOnCompleteListener suc");
                    ReviewInfo reviewInfo = task.getResult();
                    launchReviewFlow(reviewInfo);
                } else {
                    LogUtil.d("error:" + (task != null ? task.toString() : ""));
                    // There was some problem, continue regardless of the result.
                }
            }
        });

    }

    public void launchReviewFlow(ReviewInfo reviewInfo){

        if(manager == null){
            manager = ReviewManagerFactory.create(MLSDK.getInstance().getContext());
        }
        Task<Void> flow = manager.launchReviewFlow(MLSDK.getInstance().getContext(), reviewInfo);

        flow.addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtil.d("openGoogleFiveStar====");
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    }
                });

    }

    public void logout() {
        LogUtil.d("SolnomexGoogleLoginSDK.logout");
    if (mGoogleApiClient == null) {
            LogUtil.e("mGoogleApiClient is null");
    return;
    }
        // Sign-out is deferred: the flag is set and a connect is started, and onConnected performs
        // the sign-out once connected.
        if (!mGoogleApiClient.isConnected()) {
            LogUtil.e("mGoogleApiClient is not connected" );
            // sign out once the client is connected
            googleLogoutFlag = true;
            mGoogleApiClient.connect();
            return;
        }

        signOut();

    }


    /**
     * A null result is logged and dropped with no listener callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if(result == null){
                LogUtil.d("GoogleSignInResult is null:");
                return ;
            }
            handleSignInResult(result);
        }
    }


    private void handleSignInResult(GoogleSignInResult result) {
        LogUtil.d("handleSignInResult:" + result.isSuccess());
        LogUtil.d("status:" + (result.getStatus() != null ? result.getStatus().toString() : ""));
        if (result.isSuccess()) {
        // Signed in successfully.
        GoogleSignInAccount acct = result.getSignInAccount();

            LogUtil.d("acct.getServerAuthCode() present:" + (acct.getServerAuthCode() != null));
            LogUtil.d("handleSignInResult id:" + acct.getId() + ";email:" + acct.getEmail());
            LogUtil.d("handleSignInResult IdToken present:" + (acct.getIdToken() != null));
        if (callback != null) {
                acct.getDisplayName();
            HashMap<String,String> loginInfo = new HashMap<>();
            // The success map stores the ID token under the key idToken, while the failure map
            // below uses token.
            loginInfo.put("idToken", acct.getIdToken());
                loginInfo.put("username", acct.getId());
                loginInfo.put("haiwai", "google");
                loginInfo.put("loginCode", "0");
            LogUtil.d("login suc "+ acct.getId());
            callback.onSuccess(loginInfo);
        }

        } else {
                // Sign-in failed.
            if (callback != null) {
                HashMap<String,String> loginInfo = new HashMap<>();
                // A failed sign-in reaches onFailure only if the result still carries an account
                // with an ID token; otherwise the failure is only logged.
                if((result != null) && (result.getSignInAccount() != null) && (result.getSignInAccount().getIdToken() != null)){
                    loginInfo.put("token", result.getSignInAccount().getIdToken());
                    // Email is used as the username when present; a null email falls back to the
                    // account id.
                    if((result.getSignInAccount().getEmail()!= null) && (result.getSignInAccount().getEmail().length() >= 0)){
                        loginInfo.put("username", result.getSignInAccount().getEmail());
                    }else{
                        loginInfo.put("username", result.getSignInAccount().getId());
                    }
                    loginInfo.put("haiwai", "google");
                    loginInfo.put("loginCode", "1");
                    callback.onFailure(loginInfo);
                }else{
                    LogUtil.e("login error!");
                }


            }

        }
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
        new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if(status.isSuccess()){
                        LogUtil.d("SolnomexGoogleLoginSDK.logout success");
                    }
            }
            });
    }

@Override
public void onConnected(Bundle bundle) {
        LogUtil.d( "onConnected(): connected to Google APIs");
         // Clearing the flag before signing out means one deferred sign-out runs per logout
         // request, not on every later reconnect.
         if (googleLogoutFlag) {
         googleLogoutFlag = false;
              signOut();
         }
}

@Override
public void onConnectionSuspended(int cause) {
        LogUtil.d( "onConnectionSuspended(): attempting to connect");
        // We are disconnected; reconnect right away.
        mGoogleApiClient.connect();
}

@Override
public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.d("onConnectionFailed(): attempting to resolve");
        // The connection-failure map carries only haiwai and loginCode "2", with no token or
        // username keys.
        if (callback != null){
            HashMap<String,String> loginInfo = new HashMap<>();
            loginInfo.put("haiwai", "google");
            loginInfo.put("loginCode", "2");
            callback.onFailure(loginInfo);
        }
        }

}
