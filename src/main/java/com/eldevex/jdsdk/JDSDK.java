/*
 * Static facade the game calls for the JD channel. init stores the activity in mActivity, which
 * later calls that need an Activity read, then sets up the platform SDK through Initialize and
 * starts HodoTrack reporting with the JDAppId meta-data. Login and pay create a YybLoginManager or
 * YybPayManager on that activity. Account switching and exit answer the listener at once with JSON
 * built by message, and the lifecycle methods forward to YSDKApi. Any call that reads mActivity
 * before init passes null.
 */
package com.eldevex.jdsdk;

import android.app.Activity;
import android.content.Intent;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.yyb.Initialize;
import com.eldevex.jdsdk.yyb.YybLoginManager;
import com.eldevex.jdsdk.yyb.YybPayManager;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JD SDK's entry points: init, login, logout, pay, exit, the role reports and the lifecycle.
 */
public class JDSDK {

    /**
     * Set by init and never cleared, so it keeps the activity for as long as the class is loaded.
     */
    public static Activity mActivity;

    public static void init(Activity activity, SDKListener listener) {
        mActivity = activity;
        Initialize.init(activity);
        Initialize.sdkInt(listener);
        // The app id comes from the manifest meta-data key JDAppId.
        HodoTrack.initReport(activity, MetaDataReader.getMetaData(activity, "JDAppId"));
    }

    public static void Login(SDKListener listener) {
        new YybLoginManager(mActivity).login(listener);
    }

    public static void ChangeAccount(SDKListener listener) {
        // Ends the YSDK session and drops the saved access token, then reports
        // {"message":"success"} straight away without waiting on anything else.
        YSDKApi.logout();
        PrefsStore.getInstance(mActivity).remove("access_token");
        listener.onComplete(message("success"));
    }

    public static void order(double money, String goodsName, String payInfo, String orderId, String notifyUrl,
                             String serverId, String roleName, String ext, SDKListener listener) {
        // A null ext becomes "" before it reaches the pay manager.
        new YybPayManager(mActivity).pay(money, goodsName, payInfo, orderId, notifyUrl, serverId, roleName,
                ext == null ? "" : ext, listener);
    }

    /**
     * This SDK has no exit UI: the game shows its own.
     */
    public static void exit(SDKListener listener) {
        // The listener receives {"message":"exit","bounced":"true"}, with "true" as a string, not
        // a boolean.
        JSONObject json = message("exit");
        try {
            json.put("bounced", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onComplete(json);
    }

    public static void LoginReport(String roleId, String serverId) {
        // Only roleId is passed to the report; serverId is not used.
        HodoTrack.loginReport(mActivity, roleId);
    }

    public static void CreateRoleReport(String roleId, String serverId, String serverName, String roleName) {
        // As with LoginReport, only roleId reaches resgisterReport.
        HodoTrack.resgisterReport(mActivity, roleId);
    }

    public static void SubmitData(String roleId, String roleName, long roleLevel, long roleCreateTime,
                                  String serverId, String serverName) {
        // The role data is only logged; nothing is sent anywhere.
        LogUtils.logInfo(JDSDK.class, "SubmitData roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
                + " roleCreateTime=" + roleCreateTime + " serverId=" + serverId + " serverName=" + serverName);
    }

    public static void UpGradeReport(String roleId, String serverId, String roleLevel) {
        // Only logged, like SubmitData.
        LogUtils.logInfo(JDSDK.class, "UpGradeReport roleId=" + roleId + " serverId=" + serverId + " roleLevel=" + roleLevel);
    }

    public static void Start() {
        YSDKApi.onStart(mActivity);
    }

    public static void Pause() {
        YSDKApi.onPause(mActivity);
    }

    public static void Resume() {
        YSDKApi.onResume(mActivity);
    }

    public static void Stop() {
        YSDKApi.onStop(mActivity);
    }

    public static void Destroy() {
        YSDKApi.onDestroy(mActivity);
    }

    public static void Restart() {
        YSDKApi.onRestart(mActivity);
    }

    public static void ActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on without the activity, since YSDKApi.onActivityResult takes none.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public static void NewInstance(Intent intent) {
        // A new intent delivered to the activity is handed to YSDKApi.handleIntent.
        YSDKApi.handleIntent(intent);
    }

    /**
     * Builds {"message": message}; put throws JSONException here only for a null name, so the
     * object normally holds just that one key.
     */
    public static JSONObject message(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
