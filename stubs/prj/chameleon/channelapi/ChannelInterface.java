// Stand-in for the channel framework's static entry point: creates the one channel and hands every call to it.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.SdkInfo;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.jingdian_ysdk.Jingdian_ysdkChannelAPI;

public class ChannelInterface {
    private static SingleSDK channel;

    private static synchronized SingleSDK channel(Activity activity) {
        SdkInfo info = SdkInfo.getInstance();
        if (activity != null && info.getContext() == null) {
            Context app = activity.getApplicationContext();
            info.setContext(app != null ? app : activity);
        }
        if (channel == null) channel = new Jingdian_ysdkChannelAPI();
        return channel;
    }

    /** Sets the channel's game channel id from the meta-data, then inits the channel. */
    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        SingleSDK c = channel(activity);
        c.mGameChannelId = getGameChannelId();
        c.init(activity, isDebug, cb);
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        channel(activity).login(activity, cb, listener);
    }

    public static void onLoginRsp(String loginRsp) {
        channel(null).onLoginRsp(loginRsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        channel(activity).logout(activity, cb);
    }

    public static void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        channel(activity).buy(activity, payParam, cb);
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                           String productName, String productId, String payInfo, int productCount,
                           int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        PayParam param = new PayParam();
        param.setOrderId(orderId);
        param.setRoleId(roleId);
        param.setRoleName(roleName);
        param.setServerId(serverId);
        param.setProductName(productName);
        param.setProductID(productId);
        param.setPayInfo(payInfo);
        param.setProductCount(productCount);
        param.setRealPayMoney(realPayMoney);
        param.setNotifyUrl(notifyUrl);
        buy(activity, param, cb);
    }

    public static void uploadUserData(Activity activity, UserUploadParam param) {
        channel(activity).uploadUserData(activity, param);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        channel(activity).exit(activity, cb);
    }

    public static void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        channel(activity).getPlayerInfo(activity, cb);
    }

    /** Manifest meta-data "channel_id"; null before any Activity was handed over. */
    public static String getChannelID() {
        return SdkInfo.getInstance().getMetaData("channel_id");
    }

    /** Manifest meta-data "game_channel_id"; null before any Activity was handed over. */
    public static String getGameChannelId() {
        return SdkInfo.getInstance().getMetaData("game_channel_id");
    }

    public static void onCreate(Activity activity) {
        channel(activity).onCreate(activity);
    }

    public static void onStart(Activity activity) {
        channel(activity).onStart(activity);
    }

    public static void onStop(Activity activity) {
        channel(activity).onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channel(activity).onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        channel(activity).onResume(activity);
    }

    public static void onPause(Activity activity) {
        channel(activity).onPause(activity);
    }

    public static void onRestart(Activity activity) {
        channel(activity).onRestart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        channel(activity).onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channel(activity).onConfigurationChanged(activity, newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        channel(activity).onSaveInstanceState(activity, outState);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channel(activity).onWindowFocusChanged(activity, hasFocus);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        channel(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
