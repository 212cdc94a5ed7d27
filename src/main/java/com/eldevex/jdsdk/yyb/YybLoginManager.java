/*
 * Runs a login that first fetches remote settings and then takes one of two paths. login sets
 * loggingIn and calls YybConfigLoader. On code 1, the setting platform_toggle chooses JD login
 * when it equals "jd", after LoginDialog's customer-service fields and account names are filled;
 * any other value chooses YSDK login. The YSDK path reuses a stored QQ or WX login record when one
 * exists, and otherwise shows a QQ/WX chooser. State sits in public static fields that other
 * classes read, such as useJdLogin, which YybPayManager checks when it picks how to pay.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.jd.JdLoginHelper;
import com.eldevex.jdsdk.jd.LoginDialog;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login state is kept in static fields shared by all instances. login sets loggingIn; it is
 * cleared by the JD callback, by a failed settings response or by the YSDK login's end.
 */
public class YybLoginManager {
    public static boolean useJdLogin = false;
    public static boolean ysdkLoggingIn = false;
    public static String loginType;
    public static boolean loggingIn;
    /**
     * Holds the record read in loginYsdk and is replaced on each login that resumes from a stored
     * record.
     */
    public static UserLoginRet loginRet;
    static Activity activity;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public YybLoginManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener gets the JD result before loggingIn is cleared, so code inside the listener
     * still sees loggingIn as true.
     */
    private void loginJd(final SDKListener listener) {
        JdLoginHelper.login(activity, new LoginListener() {
            @Override
            public void onComplete(JSONObject result) {
                LogUtils.logInfo(JDSDK.class,"登录回调" + result.toString());
                listener.onComplete(result);
                loggingIn = false;
            }
        });
    }

    private void loginYsdk(final SDKListener listener) {
        // The user listener is registered before either branch runs, so YSDK login results from
        // the chooser or from the stored record reach YybSdkHandler built with this listener.
        YSDKApi.setUserListener(new YybSdkHandler(activity, listener));
        // getLoginPlatform re-reads the login record on every call. QQ or WX means a stored record
        // with flag 0 exists, so no chooser is shown.
        if (getLoginPlatform() == ePlatform.QQ || getLoginPlatform() == ePlatform.WX) {
            // The dialog times out after 30 * 1000 = 30000 ms, and its timeout listener only shows
            // a toast.
            TimeOutProgressDialog timeOutDialog = TimeOutProgressDialog.createLoginDialog(activity, 30 * 1000, new TimeOutProgressDialog.TimeOutListener() {
                @Override
                public void onTimeOut(TimeOutProgressDialog dialog) {
                    ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                }
            });
            timeOutDialog.show();
            // Marks a login resumed from the stored record; the chooser branch sets this to false
            // instead.
            YybLoginManager.ysdkLoggingIn = true;
            loginRet = new UserLoginRet();
            YSDKApi.getLoginRecord(loginRet);
            String openid = loginRet.open_id;
            String token = loginRet.getAccessToken();

            LogUtils.logInfo(YybLoginManager.class,"ret:" + loginRet);
            // only log whether a token is present, never the token itself
            LogUtils.logInfo(YybLoginManager.class,"ret:" + (token == null || token.isEmpty() ? "" : "***"));

            if (getLoginPlatform() == ePlatform.QQ) {
                LogUtils.logInfo(YybLoginManager.class,"QQ?" + (getLoginPlatform() == ePlatform.QQ));
                loginType = "qq";
            } else {
                LogUtils.logInfo(YybLoginManager.class,"WX?" + (getLoginPlatform() == ePlatform.WX));
                loginType = "wx";
            }


            // The open id, token and platform come from the stored record and go out with the
            // dialog, and YSDKApi.login is not called on this path.
            YybSdkHandler.loginWithOpenId(activity, openid, token, loginType, timeOutDialog);
        } else {
            ysdkLoggingIn = false;
            showLoginChooser(listener);
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through one of its two buttons. Each button
     * starts YSDK login for its platform and sets loginType. The outcome arrives through the user
     * listener set in loginYsdk.
     */
    private void showLoginChooser(final SDKListener listener) {
        ChooserDialog chooserDialog = new ChooserDialog.Builder(activity)
                .setQqButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.QQ);
                        loginType = "qq";
                        dialog.dismiss();
                    }
                })
                .setWxButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.WX);
                        loginType = "wx";
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooserDialog.show();
        // This runs right after show and before any button press, so it logs the loginType left
        // over from an earlier login.
        LogUtils.logInfo(YybLoginManager.class,"whoLogin：" + loginType);
    }


    /**
     * Returns ePlatform.None unless the stored record's flag is 0. For example, a record with flag
     * 0 and a QQ platform value gives ePlatform.QQ, while any nonzero flag gives None.
     */
    public ePlatform getLoginPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        ePlatform platform = ePlatform.None;
        if (ret.flag == 0) {
            platform = ePlatform.getEnum(ret.platform);
        }
        return platform;
    }


    public void login(final SDKListener listener) {
        loggingIn = true;

        // create also sets YybConfigLoader's static activity and ids, which the static
        // loadSettings then reads; the call only goes through the instance.
        final YybConfigLoader yybConfigLoader = YybConfigLoader.create(this.activity);
        yybConfigLoader.loadSettings(new SDKListener() {
            @Override
            public void onComplete(JSONObject result) {
                int code = 0;
                // A body that is not JSON arrives as null and ends the login as failed.
                if (result == null) {
                    loggingIn = false;
                    listener.onComplete(JDSDK.message("fail"));
                    return;
                }
                try {
                    // Only code 1 counts as success; other codes go to ErrorHandler. Those, and a
                    // missing key, end the login as failed.
                    code = result.getInt("code");
                    if (code == 1) {
                        // count_faild is saved only when the key is absent, so the first value
                        // ever received is kept across later logins.
                        String count_faild = result.getJSONObject("result").getString("count_faild");
                        if (!PrefsStore.getInstance(activity).contains("count_faild")) {
                            PrefsStore.getInstance(activity).putString("count_faild", count_faild);
                        }
                        String toggle = result.getJSONObject("result").getJSONObject("setting").getString("platform_toggle");
                        LogUtils.logInfo(YybConfigLoader.class,"toggle:" + toggle);
                        if (toggle.equals("jd")) {
                            useJdLogin = true;
                            // These LoginDialog statics are filled before loginJd runs. A missing
                            // kf, kf_phone or userlists key throws and ends the login as failed in
                            // the catch below.
                            LoginDialog.serviceQq = result.getJSONObject("result").getString("kf");
                            LoginDialog.serviceTelephone = result.getJSONObject("result").getString("kf_phone");

                            JSONArray jsonArray = result.getJSONObject("result").getJSONArray("userlists");
                            LogUtils.logInfo(YybConfigLoader.class,"传输中");
                            //转换成list<String>
                            List<String> userLists = new ArrayList<>();
                            // Copies the JSON array into a List<String>; an empty array gives an
                            // empty account list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                userLists.add(jsonArray.getString(i));
                            }

                            LoginDialog.accountNames = userLists;
                            LogUtils.logInfo(YybConfigLoader.class,"传输完成");
                            loginJd(listener);
                        } else {
                            useJdLogin = false;
                            loginYsdk(listener);
                        }
                    } else {

                        // The error is handled before loggingIn is cleared and the listener
                        // receives the fail message.
                        ErrorHandler.handleError(handler, activity, result);
                        LogUtils.logInfo(YybConfigLoader.class,"初始化失败，请检查参数");
                        loggingIn = false;
                        listener.onComplete(JDSDK.message("fail"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loggingIn = false;
                    listener.onComplete(JDSDK.message("fail"));
                }
            }
        });
    }

}
