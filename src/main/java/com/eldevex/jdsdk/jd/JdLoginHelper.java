package com.eldevex.jdsdk.jd;

import android.app.Activity;
import android.content.Intent;

import com.eldevex.jdsdk.listener.LoginListener;

/**
 * Opens the JD account login screen; the listener gets the login result.
 */
public class JdLoginHelper {

    public static void login(Activity activity, LoginListener listener) {
        LoginDialog.loginListener = listener;
        LoginDialog.isNewTask = true;
        Intent intent = new Intent(activity.getApplicationContext(), LoginDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }
}
