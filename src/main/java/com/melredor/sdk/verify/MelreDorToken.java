/*
 * Holds the outcome of a channel login check: a success flag, the user ids, the token, an
 * extension string, the real-name and guest flags and extra params. Callers should test isSuc
 * first, since a failed token leaves every other field null or zero.
 */
package com.melredor.sdk.verify;

import java.util.Map;

/**
 * Login token from /v2/User/VerifyChannel. The no-arg constructor makes a failed token, the full
 * one a successful token.
 */
public class MelreDorToken {
    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String token;
    private String extension;
    private int realNameFlag;
    private int guestFlag;
    private Map<String, String> params;

    public MelreDorToken() {
        this.suc = false;
    }

    public MelreDorToken(String userID, String sdkUserID, String token, String extension, int realNameFlag, int guestFlag, Map<String, String> params) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
        this.extension = extension;
        this.realNameFlag = realNameFlag;
        this.guestFlag = guestFlag;
        this.params = params;
        this.suc = true;
    }

    public boolean isSuc() {
        return this.suc;
    }

    /**
     * Can mark a token failed after construction; its other fields keep their values.
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return this.userID;
    }

    public String getSdkUserID() {
        return this.sdkUserID;
    }

    public int getRealNameFlag() {
        return this.realNameFlag;
    }

    public int getGuestFlag() {
        return this.guestFlag;
    }
}
