/*
 * Drives the game bridge through init, login verification, real-name lookup, exit, role logging
 * and the activity lifecycle. It checks what reaches Unity messages, the preferences store, the
 * test server's event list and the captured Android log. Asynchronous effects are polled with
 * waitFor. The helpers at the end search events and log lines: event and uploaded keep the last
 * match, while logged returns the first.
 */
package com.alvitia.qyj3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvitia.qyj3d.sdk.SdkProxyManager;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.alvitia.qyj3d.activity.UnityMainActivity;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

public class GameBridgeTest extends SdkTestBase {

    /**
     * Every value is a string. The upload tests expect the bridge to produce numbers: roleLevel 42
     * from dianFengLv (not playerLevel 12), career_level 7 from dianFeng, balance 500 from
     * diamond, and roleUpdateTime from roleUTime.
     */
    private static final String ROLE = "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"playerLevel\":\"12\",\"vipLevel\":\"3\","
            + "\"roleCTime\":\"1700000000\",\"roleUTime\":\"1700000100\",\"partyName\":\"Guild\",\"serverId\":\"s1\","
            + "\"serverName\":\"Server 1\",\"diamond\":\"500\",\"dianFeng\":\"7\",\"dianFengLv\":\"42\"}";

    @Test
    public void initSdk_fetchesSettingsAndAnswersSuccess() {
        sdk.initSdk(activity, activity);
        assertEquals("success", unity("InitSdkCallBack"));
        // Settings arrive on a background request, so the test polls until the kf key has been
        // stored.
        waitFor(() -> PrefsStore.getInstance(activity).contains("kf"));
        assertEquals("800012345", PrefsStore.getInstance(activity).getString("kf"));

        UnityPlayer.messages.clear();
        // A non-JSON body for the next settings request must turn the second init into failure.
        server.answerNext("game/setting", "<html>busy</html>");
        sdk.initSdk(activity, activity);
        assertEquals("failure", unity("InitSdkCallBack"));
    }

    @Test
    public void onLoginVerifyed_handsUidAndTokenToTheChannel() throws Exception {
        // The extra field is expected to be ignored; only uid and token must reach the channel.
        sdk.onLoginVerifyed(activity, "{\"uid\":\"u7\",\"token\":\"t7\",\"extra\":1}");
        sdk.getRealNameInfo(activity);
        JSONObject answer = new JSONObject(unity("GetRealNameInfoCallBack"));
        assertEquals(0, answer.getInt("retCode"));
        assertEquals("u7", answer.getJSONObject("data").getString("uid"));
    }

    @Test
    public void getRealNameInfo_forwardsRetCodeAndData() throws Exception {
        String uid = loginWith("QQ").getString("uid");
        sdk.getRealNameInfo(activity);
        JSONObject answer = new JSONObject(unity("GetRealNameInfoCallBack"));
        assertEquals(0, answer.getInt("retCode"));
        assertEquals(uid, answer.getJSONObject("data").getString("uid"));
    }

    @Test
    public void showExitDialog_channelWithoutExitUi_letsUnityShowItsOwn() {
        sdk.showExitDialog(activity, activity);
        // An empty message means the channel has no exit UI of its own, leaving Unity to show its
        // own.
        assertEquals("", unity("ShowGameExitCallBack"));
        assertFalse(sdk.hasExitDialog(activity));
        assertFalse(SdkProxyManager.GetInstance().hasExitDialog(activity));
        sdk.exitGame(activity);
        assertEquals("", unity("SdkEitSuccessCallBack"));
    }

    @Test
    public void idsAndFlags() {
        assertEquals("30001", sdk.getGameChannelId());
        assertTrue(sdk.hasLogout());
        assertFalse(sdk.hasSwitchAccount());
        assertFalse(sdk.hasChannelCenter(activity));
        assertNull(sdk.getChannelParameter1());
        assertNull(sdk.getChannelParameter2());
    }

    @Test
    public void roleData_reachesTheTrackServerAndTheLog() throws Exception {
        initSdk();
        sdk.enterServerLog(activity, activity, ROLE);
        sdk.createRoleLogNew(activity, activity, ROLE.replace("r1", "r2"));
        // Both track reports travel asynchronously and can arrive in either order, so the test
        // waits for both.
        waitFor(() -> event(server, "login") != null && event(server, "register") != null);
        // Each event must carry its own role id: r1 from enterServerLog, and r2 from
        // createRoleLogNew through the replaced playerId.
        assertEquals("r1", event(server, "login").getJSONObject("other_params").getString("game_user_id"));
        assertEquals("r2", event(server, "register").getJSONObject("other_params").getString("game_user_id"));

        sdk.roleLvUpgradeLogNew(activity, activity, ROLE);
        // The logged roleLevel is 42 from dianFengLv, not playerLevel 12.
        assertTrue(logged("UpGradeReport roleId=r1 serverId=s1 roleLevel=42") != null);
        sdk.enterSceneLogNew(activity, activity, ROLE);
        sdk.exitGameLog(activity, activity, ROLE);
        // Exit uploads use actionType 6, against 3 for a level upgrade and 5 for entering a scene.
        assertEquals(6, uploaded("exitGameLog").getInt("actionType"));
    }

    @Test
    public void uploadedRoleData_followsTheFieldRules() throws Exception {
        initSdk();
        sdk.roleLvUpgradeLogNew(activity, activity, ROLE);
        JSONObject param = uploaded("roleLvUpgradeLogNew");
        assertEquals(3, param.getInt("actionType"));
        assertEquals(42, param.getInt("roleLevel"));
        assertEquals(7, param.getInt("career_level"));
        assertEquals(500, param.getInt("balance"));
        assertEquals(1700000100L, param.getLong("roleUpdateTime"));

        // Only vipLevel has the exact value "3", so only it becomes non-numeric. The upload must
        // still carry the other fields.
        sdk.enterSceneLogNew(activity, activity, ROLE.replace("\"3\"", "\"vip\""));
        param = uploaded("enterSceneLogNew");
        assertEquals(5, param.getInt("actionType"));
        assertEquals("Hero", param.getString("roleName"));
        assertEquals(500, param.getInt("balance"));

        // A role object with nothing but playerId must still upload, with roleId taken from it.
        sdk.enterServerLog(activity, activity, "{\"playerId\":\"r9\"}");
        assertEquals("r9", uploaded("enterServerLog").getString("roleId"));
    }

    @Test
    public void lifecycle_reachesTheChannel() {
        // setup runs create, start and resume. The chain then covers pause, stop, restart and
        // destroy, so every listed callback fires.
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        for (String step : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertNotNull(step, logged("jingdian_ysdk " + step));
        }
    }

    /**
     * Returns the last event whose what field equals the given name, or null if there is none.
     */
    static JSONObject event(StandInServer server, String what) {
        JSONObject found = null;
        for (JSONObject event : server.events()) {
            if (what.equals(event.optString("what"))) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Iterates a snapshot of the captured logs and returns the first message beginning with text,
     * or null.
     */
    static String logged(String text) {
        List<ShadowLog.LogItem> logs = new ArrayList<>(ShadowLog.getLogs());
        for (ShadowLog.LogItem item : logs) {
            if (item.msg != null && item.msg.startsWith(text)) {
                return item.msg;
            }
        }
        return null;
    }

    /** The UserUploadParam that the bridge logs after handing it to the channel. */
    static JSONObject uploaded(String method) throws Exception {
        String line = null;
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogs())) {
            // The bridge's log line is the method name, then +++++1, then the JSON. If no line
            // matches, line stays null and substring throws, failing the test.
            if (item.msg != null && item.msg.startsWith(method + "+++++1")) {
                line = item.msg;
            }
        }
        return new JSONObject(line.substring((method + "+++++1").length()));
    }
}
