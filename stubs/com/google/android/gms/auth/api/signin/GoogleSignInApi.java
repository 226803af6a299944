// Stand-in for Google Sign-In (play-services-auth): GoogleSignInApi. The sign-in result Intent names
// the account that signed in through the extras below; without an account id the result is not
// successful. EXTRA_STATUS_CODE, when present, gives the result's status code (e.g. 12501 for a
// cancelled sign-in).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {
    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    String EXTRA_EMAIL = "googleSignInEmail";
    String EXTRA_DISPLAY_NAME = "googleSignInDisplayName";
    String EXTRA_ID_TOKEN = "googleSignInIdToken";
    String EXTRA_SERVER_AUTH_CODE = "googleSignInServerAuthCode";
    String EXTRA_STATUS_CODE = "googleSignInStatusCode";

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);
}
