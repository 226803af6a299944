package com.ml.utils;

/**
 * Checks on user input.
 */
public class KoStringUtils {
    private static final int MIN_PWD_LENGTH = 6;

    /**
     * A password is accepted when it has at least 6 characters (the rule R.string.hw_yy_login_pass_toast
     * states).
     */
    public static boolean isPwdTrue(String pwd) {
        // Null gives false. Only the length is checked, so six spaces pass.
        return pwd != null && pwd.length() >= MIN_PWD_LENGTH;
    }
}
