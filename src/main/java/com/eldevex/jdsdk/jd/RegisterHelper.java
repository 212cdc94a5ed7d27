/*
 * Creates JD accounts by calling LoginHelper.authorize with autoRegister true, so a successful
 * registration ends exactly as a login does. The quick form makes up the credentials with
 * SecureRandom and saves them in PrefsStore before sending the request.
 */
package com.eldevex.jdsdk.jd;

import android.app.Activity;
import android.os.Handler;

import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.utils.PrefsStore;

import java.security.SecureRandom;

/**
 * Registers a JD account (auto_register) and logs it in.
 */
public class RegisterHelper {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(Activity activity, Handler handler, String username, String password,
                                String gameId, String packageId, LoginListener listener) {
        // Same request and result handling as a login; only the auto_register flag differs.
        LoginHelper.authorize(activity, username, password, handler, gameId, packageId, true, listener);
    }

    /**
     * One-key register: a made-up account and password of letters and digits, kept as the quick
     * login account.
     */
    public static void register(Activity activity, Handler handler, String gameId, String packageId, LoginListener listener) {
        // Two lowercase letters followed by eight digits, for example "ab12345678".
        String username = randomText(LETTERS, 2) + randomText(DIGITS, 8);
        // Eight characters drawn from 36 symbols, about 41 bits of randomness.
        String password = randomText(LETTERS + DIGITS, 8);
        // Saved before the request, so they stay stored even if the registration fails.
        PrefsStore.getInstance(activity).putString("quickUsername", username);
        PrefsStore.getInstance(activity).putString("quickPassword", password);
        register(activity, handler, username, password, gameId, packageId, listener);
    }

    private static String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(n) is uniform over 0 to n-1, so each character is equally likely; a length
            // of 0 gives "".
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
