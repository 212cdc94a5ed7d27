/*
 * Starts a user login along one of two paths, chosen by isJDLogin, which Initialize sets from the
 * server toggle. When it is set, action opens the LoginDialog Activity from the application
 * context and passes the listener through a static field. Otherwise a YSDKCallBack becomes the
 * YSDK user listener, and a chooser dialog lets the user start QQ or WX login. Every action call
 * sets isLogin to true.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.jd.LoginDialog;
import com.eldevex.jdsdk.listener.SDKListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YybAuth {

    static Activity me;
    public static UserLoginRet ret;//用户数据

    /**
     * Holds qq or wx once a chooser button is pressed, and stays null until then.
     */
    public static String whoLogin;
    public static boolean isLogin = false;
    public static boolean isJDLogin = false;

    public YybAuth(Activity activity) {
        this.me = activity;
    }

    /**
     * 登陆
     */
    public void action(final SDKListener listener) {
        isLogin = true;

        if (isJDLogin) {
            LoginDialog.loginListener = listener;
            Intent intent = new Intent(JDSDK.mActivity.getApplicationContext(), LoginDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JDSDK.mActivity.getApplicationContext().startActivity(intent);
        } else {
            // login registers a new YSDKCallBack again, so the one set here is replaced straight
            // away.
            YSDKApi.setUserListener(new YSDKCallBack(me, listener));
            login(listener);
        }
    }

    /**
     * 获取登录方式
     *
     * @return ePlatform 平台
     */
    public ePlatform getPlatform() {
        // getLoginRecord fills ret. Flag 0 maps the stored platform to an ePlatform, and any other
        // flag gives None.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    /**
     * 登陆
     */
    private void login(SDKListener listener) {
        YSDKApi.setUserListener(new YSDKCallBack(me, listener));
        // Not cancelable, so the dialog only closes through one of the two buttons.
        final ChooserDialog dialog = new ChooserDialog.Builder(me)
                .setQqButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.QQ);
                        whoLogin = "qq";
                        dialog.dismiss();
                    }
                })
                .setWxButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.WX);
                        whoLogin = "wx";
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Runs right after show, before any button press, so it logs the previous choice or null.
        LogUtils.logInfo(YybAuth.class, "whoLogin：" + whoLogin);
    }
}
