/*
 * Logs a JD account in with a single GET to the auth endpoint. authorize builds the URL from the
 * credentials, game and package ids and the device id, and shows a progress dialog with a
 * 30-second timeout. When the reply arrives it posts to the given Handler, which dismisses the
 * dialog and parses the JSON. A code of 1 counts as success; any other code is passed to
 * ErrorHandler. login is the plain entry point, and RegisterHelper reuses authorize with
 * autoRegister.
 */
package com.eldevex.jdsdk.jd;

import android.app.Activity;
import android.os.Handler;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.utils.DeviceUtil;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.HttpRequest;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.eldevex.jdsdk.yyb.TimeOutProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JD account login: on success the account and token are saved, the listener gets the result with
 * "message":"success" and the login screen closes.
 */
public class LoginHelper {

    public static void login(Activity activity, String username, String password, Handler handler,
                             String gameId, String packageId, LoginListener listener) {
        // autoRegister false: the server is not asked to create the account.
        authorize(activity, username, password, handler, gameId, packageId, false, listener);
    }

    /**
     * Package-private so RegisterHelper in the same package can call it with autoRegister set to
     * true.
     */
    static void authorize(final Activity activity, final String username, final String password, final Handler handler,
                          String gameId, String packageId, boolean autoRegister, final LoginListener listener) {
        // auto_register=true is added only when autoRegister is set, and the device id is trimmed
        // of surrounding whitespace.
        String url = "https://api.gamesdk.example/index.php?r=auth/Authorize&username=" + username + "&password=" + password
                + "&game_id=" + gameId + "&package_id=" + packageId + (autoRegister ? "&auto_register=true" : "")
                + "&imei=" + DeviceUtil.getImei(activity).trim();
        // 30 * 1000L is 30 000 ms; on timeout the only action here is a toast telling the user the
        // connection timed out.
        final TimeOutProgressDialog progressDialog = TimeOutProgressDialog.createLoginDialog(activity, 30 * 1000L, new TimeOutProgressDialog.TimeOutListener() {
            @Override
            public void onTimeOut(TimeOutProgressDialog dialog) {
                ToastUtils.showToast(activity, "连接超时,请检查下网络!");
            }
        });
        progressDialog.show();
        // Everything the callback does to the UI is posted to handler, so the dialog and toasts
        // are touched on that handler's thread.
        HttpRequest.get(url, new HttpRequest.HttpCallback() {
            @Override
            public void onResponse(final String result) {
                LogUtils.logInfo(LoginHelper.class, "result：" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // A null result means the request failed; the user gets a "request failed"
                        // toast and the listener is not called.
                        if (result == null) {
                            ToastUtils.showToast(activity, "请求失败");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // getInt throws JSONException when "code" is missing or not a number,
                            // which ends in the catch with the screen left open and no message.
                            if (json.getInt("code") == 1) {
                                JSONObject user = json.getJSONObject("result");
                                PrefsStore store = PrefsStore.getInstance(activity);
                                store.putString("name", username);
                                store.putString("pwd", password);
                                // A reply without access_token or user_id throws before the
                                // listener is called; the name and password have already been
                                // stored by then, and token_type is always "1".
                                store.putString("access_token", user.getString("access_token"));
                                store.putString("token_type", "1");
                                store.putString("login_user_id", user.getString("user_id"));
                                // The server's JSON is passed on with "message" replaced by
                                // "success".
                                json.put("message", "success");
                                listener.onComplete(json);
                                // The login activity closes only after the listener has returned.
                                activity.finish();
                            } else {
                                // Any other code toasts the server's message and leaves the screen
                                // open for another try.
                                ErrorHandler.handleError(handler, activity, json);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the listener is not called.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
