// Stand-in for Google Sign-In (play-services-auth): Auth, the entry to the sign-in API. No Google account
// is here: the sign-in Intent reaches no screen, and the result is read from the Intent handed back to
// onActivityResult, whose extras (named in GoogleSignInApi) carry the account that signed in.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements com.google.android.gms.auth.api.signin.GoogleSignInApi {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN).setPackage(client.getContext().getPackageName());
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
            }
            GoogleSignInAccount account = null;
            String id = data.getStringExtra(EXTRA_ACCOUNT_ID);
            if (!TextUtils.isEmpty(id)) {
                account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL),
                        data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN),
                        data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
            }
            Status status;
            if (data.hasExtra(EXTRA_STATUS_CODE)) {
                status = new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0));
            } else {
                status = account != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
            }
            return new GoogleSignInResult(account, status);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            // Nothing is signed out here and the result is always success, while Play services
            // also forgets the signed-in account.
            return new PendingResult<Status>() {
                @Override
                public void setResultCallback(final ResultCallback<? super Status> callback) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onResult(Status.RESULT_SUCCESS));
                }
            };
        }
    }
}
