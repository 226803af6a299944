/*
 * Null-safe emptiness test; a whitespace-only string counts as not empty.
 */
package com.melredor.sdk.utils;

public class StringUtils {

    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
