/*
 * Drives the game's SDK layer through YSDK login, logout and pay, checking what reaches Unity
 * through UnityPlayer.messages and what the test server records for each order. Each test starts
 * from the fresh activity and server that SdkTestBase sets up, and usually logs in through the
 * platform chooser dialog first. The next outcome is steered with one-shot switches:
 * YSDKApi.setNextLoginFlag, YSDKApi.setNextRechargePaid, and server.answerNext, which replaces one
 * reply from a single endpoint. UnityPlayer.messages is cleared before each repeated call;
 * otherwise unity() would find the earlier message at once and return it instead of waiting for
 * the new answer.
 */
package com.alvitia.qyj3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.yyb.ChooserDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** QQ / WeChat login through YSDK, logout, and YSDK pay. */
public class YsdkLoginPayTest extends SdkTestBase {

    @Test
    public void login_choosesPlatformThenReusesTheSavedRecord() throws Exception {
        JSONObject login = loginWith("微信");
        assertEquals("jingdian_ysdk", login.getString("channel_id"));
        assertEquals("30001", login.getString("game_channel_id"));
        assertEquals("101", login.getString("game_id"));
        // The session id Unity receives must be the same token the SDK saved in PrefsStore for
        // later pays.
        assertEquals(PrefsStore.getInstance(activity).getString("access_token"), login.getString("session_id"));
        assertTrue(login.has("user_name") && login.has("others"));

        UnityPlayer.messages.clear();
        // Counting the dialogs already shown lets the loop below check only those that appear
        // during the second login.
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.login(activity, activity, "");
        // The second login reuses the saved YSDK record, so it gives the same uid without anyone
        // tapping a platform.
        JSONObject again = new JSONObject(unity("LoginSdkCallBack"));
        assertEquals(login.getString("uid"), again.getString("uid"));
        for (int i = dialogs; i < ShadowDialog.getShownDialogs().size(); i++) {
            assertFalse(ShadowDialog.getShownDialogs().get(i) instanceof ChooserDialog);
        }
    }

    @Test
    public void login_failedFlagReachesUnityAsEmpty() throws Exception {
        initSdk();
        // Any nonzero flag makes only the next YSDK login fail. The record stays logged out from
        // startGame, so the chooser still appears and must be tapped.
        YSDKApi.setNextLoginFlag(1002);
        sdk.login(activity, activity, "");
        tapInDialog("QQ");
        assertEquals("", unity("LoginSdkCallBack"));
    }

    @Test
    public void login_serverFailuresReachUnityAsEmpty() throws Exception {
        initSdk();
        // A reply with code 0 from game/setting counts as a failure. Unity gets "" before any
        // chooser is shown, which is why no tap is needed here.
        server.answerNext("game/setting", "{\"code\":0,\"message\":\"维护中\"}");
        sdk.login(activity, activity, "");
        assertEquals("", unity("LoginSdkCallBack"));

        UnityPlayer.messages.clear();
        // A body that is not JSON ends the login the same way.
        server.answerNext("game/setting", "<html>busy</html>");
        sdk.login(activity, activity, "");
        assertEquals("", unity("LoginSdkCallBack"));

        UnityPlayer.messages.clear();
        // This lookup runs only after a platform is chosen, hence the tap. A failed lookup must
        // not leave a token saved.
        server.answerNext("user/getuserforandroid", "{\"code\":0,\"message\":\"openid校验失败\"}");
        sdk.login(activity, activity, "");
        tapInDialog("QQ");
        assertEquals("", unity("LoginSdkCallBack"));
        assertFalse(PrefsStore.getInstance(activity).contains("access_token"));

        UnityPlayer.messages.clear();
        // A null reply for auth/Authorize also fails before the chooser.
        server.answerNext("auth/Authorize", null);
        sdk.login(activity, activity, "");
        assertEquals("", unity("LoginSdkCallBack"));
    }

    @Test
    public void logout_clearsTheRecordAndTellsUnity() throws Exception {
        loginWith("QQ");
        sdk.logout(activity, activity);
        assertEquals("", unity("LogoutSdkCallBack"));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // After logout the YSDK record is back to a nonzero flag, and the saved token reads as an
        // empty string.
        assertNotEquals(0, record.flag);
        assertEquals("", PrefsStore.getInstance(activity).getString("access_token"));
    }

    @Test
    public void pay_unpaidByDefault_paidWhenTheUserPays() throws Exception {
        loginWith("QQ");
        sdk.pay(activity, activity, "r1", "Hero", "12", "s1", "Server 1", "6", "10", "gem60", "60 Gems 60",
                "gems", "cp,b,c,d,o1,f,http://game.example/notify");
        // With no setNextRechargePaid call, the recharge is cancelled and Unity gets "err,11".
        assertEquals("err,11", unity("SDKPayResultCallBack"));
        Map<String, String> order = server.order(server.lastOrderNo());
        // The custom string is split on commas. Code joins its first and fifth fields ("cp" and
        // "o1"), and NotifyUrl takes the seventh.
        assertEquals("cp,o1", order.get("Code"));
        assertEquals("http://game.example/notify", order.get("NotifyUrl"));
        // The remark is the product name with its digits removed: "60 Gems 60" becomes " Gems ".
        assertEquals(" Gems ", order.get("remark"));
        // The amount argument "6" is recorded as the number 6.0.
        assertEquals("6.0", order.get("Amount"));
        assertEquals("false", order.get("paid"));

        UnityPlayer.messages.clear();
        YSDKApi.setNextRechargePaid();
        sdk.pay(activity, activity, "r1", "Hero", "12", "s1", "Server 1", "1", "10", "gem10", "10 Gems", "gems", "cp");
        assertEquals("suc,0", unity("SDKPayResultCallBack"));
        order = server.order(server.lastOrderNo());
        // With the custom string "cp" alone, the missing fields come out empty, giving Code "cp,"
        // and an empty NotifyUrl.
        assertEquals("cp,", order.get("Code"));
        assertEquals("", order.get("NotifyUrl"));
        assertEquals("true", order.get("paid"));
    }

    @Test
    public void pay_refusedDeliveryReachesUnityAsFailure() throws Exception {
        loginWith("QQ");
        // The recharge itself succeeds, but the server refuses delivery, and that refusal must
        // still reach Unity as an "err," result.
        server.answerNext("order/payorderforyyb", "{\"code\":0,\"message\":\"发货失败\"}");
        YSDKApi.setNextRechargePaid();
        sdk.pay(activity, activity, "r1", "Hero", "12", "s1", "Server 1", "1", "10", "gem10", "10 Gems", "gems", "cp");
        assertTrue(unity("SDKPayResultCallBack").startsWith("err,"));
    }

    @Test
    public void payNew_takesTheJsonFields() throws Exception {
        loginWith("QQ");
        sdk.payNew(activity, activity, "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"playerLevel\":\"12\",\"serverId\":\"s2\","
                + "\"serverName\":\"S2\",\"postAmount\":\"30\",\"exchange\":\"10\",\"productId\":\"p300\","
                + "\"productName\":\"300 Gems\",\"productDesc\":\"gems\",\"custom\":\"x\",\"agent\":\"ag\","
                + "\"orderId\":\"o9\",\"payCallbackUrl\":\"http://game.example/cb\"}");
        assertEquals("err,11", unity("SDKPayResultCallBack"));
        Map<String, String> order = server.order(server.lastOrderNo());
        // In payNew, Code joins agent and orderId ("ag,o9"), while custom "x" is left out of it.
        // postAmount "30" becomes 30.0, and "300 Gems" loses its digits to become " Gems".
        assertEquals("ag,o9", order.get("Code"));
        assertEquals("http://game.example/cb", order.get("NotifyUrl"));
        assertEquals("30.0", order.get("Amount"));
        assertEquals(" Gems", order.get("remark"));
        assertEquals("s2", order.get("Server"));
        assertEquals("Hero", order.get("Player"));
    }
}
