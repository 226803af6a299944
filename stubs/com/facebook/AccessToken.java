// Stand-in for the Facebook Android SDK (facebook-core): AccessToken, and the current one of the
// process (set by a login, cleared by a logout). A change is told to every AccessTokenTracker on the
// main looper, as the real SDK's broadcast does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            // The token is kept only in memory here, while the SDK also caches it so it outlives
            // the process.
            currentAccessToken = accessToken;
        }
        if (old != accessToken) {
            new Handler(Looper.getMainLooper()).post(() -> AccessTokenTracker.currentAccessTokenChanged(old, accessToken));
        }
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + userId + " permissions:" + permissions + "}";
    }
}
