// Stand-in for Tencent YSDK's API facade: a local sign-in and pay service that answers on the main looper.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static volatile UserListener userListener;
    private static UserLoginRet record = loggedOut();
    private static Integer nextLoginFlag;
    private static boolean nextRechargePaid;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** Fills ret from the current login record; its flag is not 0 before any login or after logout. */
    public static synchronized void getLoginRecord(UserLoginRet ret) {
        copy(record, ret);
    }

    /** Answers OnLoginNotify on the main looper; a successful login becomes the login record. */
    public static void login(final ePlatform platform) {
        // Unlike YSDK, which signs in through the QQ or WeChat app, this stub opens nothing. It
        // makes random ids and tokens itself and succeeds unless setNextLoginFlag gave a nonzero
        // flag.
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        Integer flag;
        synchronized (YSDKApi.class) {
            flag = nextLoginFlag;
            nextLoginFlag = null;
        }
        if (flag != null && flag != 0) {
            ret.flag = flag;
            ret.msg = "login failed (" + flag + ")";
        } else {
            ret.flag = 0;
            ret.open_id = random();
            ret.pf = "pf_" + random().substring(0, 8);
            ret.pf_key = random();
            ret.msg = "success";
            ret.setTokens(random(), random(), random());
        }
        System.out.println("YSDKApi.login " + platform + " -> flag " + ret.flag);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ret.flag == 0) {
                    synchronized (YSDKApi.class) {
                        record = new UserLoginRet();
                        copy(ret, record);
                    }
                }
                UserListener listener = userListener;
                if (listener != null) listener.OnLoginNotify(ret);
            }
        });
    }

    /** A test's own call: only the next login answers this flag (a failure such as 1002 leaves the record). */
    public static synchronized void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    public static synchronized void logout() {
        record = loggedOut();
    }

    /** Answers OnPayNotify on the main looper: unpaid (user cancelled) unless setNextRechargePaid was called. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        // Unlike YSDK, which shows its pay screen, this stub shows nothing and ignores zoneId,
        // isCanChange and appResData. It answers paid only once after setNextRechargePaid.
        boolean paid;
        synchronized (YSDKApi.class) {
            paid = nextRechargePaid;
            nextRechargePaid = false;
        }
        final PayRet ret = new PayRet();
        ret.extendInfo = ysdkExt;
        if (paid) {
            ret.ret = 0;
            ret.flag = 0;
            ret.payState = 0;
            ret.provideState = 0;
            ret.realSaveNum = Integer.parseInt(saveValue);
            ret.msg = "success";
        } else {
            ret.ret = -1;
            ret.flag = 4001;
            ret.msg = "user cancelled the payment";
        }
        System.out.println("YSDKApi.recharge zone " + zoneId + " value " + saveValue + " -> " + ret);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnPayNotify(ret);
            }
        });
    }

    /** A test's own call: only the next recharge answers paid. */
    public static synchronized void setNextRechargePaid() {
        nextRechargePaid = true;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void handleIntent(Intent intent) {
    }

    private static UserLoginRet loggedOut() {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 3100;
        ret.platform = ePlatform.None.val();
        ret.msg = "not logged in";
        return ret;
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.msg = from.msg;
        to.setTokens(from.getAccessToken(), from.getPayToken(), from.getRefreshToken());
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
