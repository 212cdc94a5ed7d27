/*
 * Checks input against two fixed patterns; null is rejected instead of throwing.
 */
package com.eldevex.jdsdk.utils;

import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * Accounts and passwords share this rule: one or more ASCII letters or digits, with no length
     * limit here.
     */
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * Eleven digits, starting with 1 and then 3 to 9. 13800138000 passes; 12345 fails.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidAccount(String account) {
        return matches(LETTERS_AND_DIGITS, account);
    }

    public static boolean isValidPassword(String password) {
        return matches(LETTERS_AND_DIGITS, password);
    }

    public static boolean isValidPhone(String phone) {
        return matches(MOBILE_PHONE, phone);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }
}
