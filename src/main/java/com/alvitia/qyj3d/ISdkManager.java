/*
 * Contract the game uses to reach the channel SDK layer: account actions, payment, role and event
 * reports, exit and channel-center UI, channel ids, and the Activity lifecycle. Several pay and
 * report calls come in two forms, one with separate string parameters and a New variant taking a
 * single JSON string. UnityMainActivity gets its instance from SdkProxyManager.GetInstance and
 * forwards each lifecycle callback it overrides after the Activity's own super call.
 */
package com.alvitia.qyj3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * What Unity calls on the SDK layer.
 */
public interface ISdkManager {
    void initSdk(Activity activity, Context context);

    void login(Activity activity, Context context, String customInfo);

    void onLoginVerifyed(Activity activity, String loginInfo);

    void logoutSuccess();

    boolean hasLogout();

    void logout(Activity activity, Context context);

    boolean hasSwitchAccount();

    void exitGame(Activity activity);

    void switchAccount(Activity activity, Context context);

    /**
     * Every value, amounts such as coinValue and exchange included, is passed as a string; payNew
     * takes its data as one JSON string instead.
     */
    void pay(Activity activity, Context context, String roleId, String roleName, String roleLv,
             String serverId, String serverName, String coinValue, String exchange,
             String productId, String productName, String productDesc, String custom);

    void payNew(Activity activity, Context context, String dataJsonStr);

    /**
     * createRoleLog, roleLvUpgradeLog and enterSceneLog share the same 15 parameters in the same
     * order; serverID in the later two differs only in spelling.
     */
    void createRoleLog(Activity activity, Context context, String roleId, String roleName, String roleType, String roleLv,
                       String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
                       String serverName, String diamond, String moneyType, String custom);

    void createRoleLogNew(Activity activity, Context context, String dataJsonStr);

    void roleLvUpgradeLog(Activity activity, Context context, String roleId, String roleName, String roleType, String roleLv,
                          String roleVipLv, String roleSex, String roleCTime, String partyName, String serverID,
                          String serverName, String diamond, String moneyType, String custom);

    void roleLvUpgradeLogNew(Activity activity, Context context, String dataJsonStr);

    void enterSceneLog(Activity activity, Context context, String roleId, String roleName, String roleType, String roleLv,
                       String roleVipLv, String roleSex, String roleCTime, String partyName, String serverID,
                       String serverName, String diamond, String moneyType, String custom);

    void enterSceneLogNew(Activity activity, Context context, String dataJsonStr);

    /**
     * buyItemLog, exitGameLog and enterServerLog exist only in the JSON-string form.
     */
    void buyItemLog(Activity activity, Context context, String dataJsonStr);

    void exitGameLog(Activity activity, Context context, String dataJsonStr);

    void enterServerLog(Activity activity, Context context, String dataJsonStr);

    /**
     * Boolean query that takes only a Context and is paired with showExitDialog.
     */
    boolean hasExitDialog(Context context);

    void showExitDialog(Activity activity, Context context);

    boolean hasChannelCenter(Context context);

    void openChannelCenter(Context context);

    /**
     * UnityMainActivity calls the lifecycle hooks from its matching callbacks, passing itself as
     * the activity.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onResume(Activity activity);

    /**
     * These getters take no arguments, so an implementation answers from state it already holds.
     */
    String getGameChannelId();

    String getChannelParameter1();

    String getChannelParameter2();

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Receives the request and result codes exactly as the activity got them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params);

    /**
     * UnityMainActivity calls this before HodoTrack.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns nothing, so any result has to come back by some other route.
     */
    void getRealNameInfo(Activity activity);
}
