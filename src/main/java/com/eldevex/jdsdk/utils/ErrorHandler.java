/*
 * Turns server JSON answers into feedback for the user: a toast with the "message" field, a
 * welcome toast with result.username, or an alert with an OK button. Nothing appears until the
 * handler's thread runs the posted task.
 */
package com.eldevex.jdsdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

/**
 * Shows server answers to the user; every method posts to the given handler, so it may be called from a worker thread.
 */
public class ErrorHandler {

    public static void handleError(Handler handler, Context context, JSONObject json) {
        // optString gives "" when "message" is missing, which shows an empty toast.
        postToast(handler, context, json.optString("message"));
    }

    public static void handleSuccess(Handler handler, Context context, JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        // A welcome prefix plus the username; with no result or no username, only the prefix is
        // shown.
        postToast(handler, context, "欢迎您，" + (result == null ? "" : result.optString("username")));
    }

    public static void showMessage(Handler handler, final Context context, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An AlertDialog needs a window token, so the context has to be an Activity; an
                // application context makes show() fail.
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * Both toast paths go through here, so their toasts also run on the handler's thread.
     */
    private static void postToast(Handler handler, final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, text);
            }
        });
    }
}
