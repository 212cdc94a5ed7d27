/*
 * Walks the JD login dialog's pages by clicking real views: entrance, account login, register,
 * one-key register, password recovery, customer service and the saved-account drop-down. It also
 * covers the web pay page. Results are checked in Unity messages, toasts, preferences, the
 * clipboard, started intents and the test server's state. Each test reaches the dialog through
 * openLoginDialog, and the form helpers type text and capture the toast produced by a tap.
 */
package com.alvitia.qyj3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitia.qyj3d.union.R;
import com.eldevex.jdsdk.jd.LoginDialog;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.yyb.WebViewDialog;
import com.unity3d.player.UnityPlayer;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JD account login screens and the web pay page. */
public class JdLoginTest extends SdkTestBase {

    private LoginDialog openLoginDialog() {
        // The platform toggle is set before initSdk so that the settings fetched during init make
        // login open the JD dialog.
        server.setPlatformToggle("jd");
        initSdk();
        sdk.login(activity, activity, "");
        // LoginDialog is used as an activity here; later steps call isFinishing, finish and
        // onRequestPermissionsResult on it.
        LoginDialog dialog = launched(LoginDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_login_entrance).getVisibility());
        return dialog;
    }

    private LoginDialog openLoginPage() {
        LoginDialog dialog = openLoginDialog();
        // The user entrance switches to the account login page inside the same dialog.
        dialog.findViewById(R.id.jd_login_entrance_user).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_login).getVisibility());
        return dialog;
    }

    private static void type(LoginDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Resets toasts first so that an earlier message cannot satisfy the wait. The wait matters
     * when the message follows a server answer.
     */
    private static String toastAfterTap(LoginDialog dialog, int id) {
        ShadowToast.reset();
        dialog.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private JSONObject logIn(LoginDialog dialog, String username, String password) throws Exception {
        type(dialog, R.id.jd_et_login_username, username);
        type(dialog, R.id.jd_et_login_password, password);
        dialog.findViewById(R.id.jd_bt_login).performClick();
        // A successful login must both message Unity and close the dialog.
        JSONObject login = new JSONObject(unity("LoginSdkCallBack"));
        assertTrue(dialog.isFinishing());
        return login;
    }

    @Test
    public void accountLogin_reachesUnity() throws Exception {
        server.addUser("player01", "secret88");
        JSONObject login = logIn(openLoginPage(), "player01", "secret88");
        // The session id sent to Unity equals the stored access token, and the account name is
        // saved under name.
        assertEquals(PrefsStore.getInstance(activity).getString("access_token"), login.getString("session_id"));
        assertEquals("player01", PrefsStore.getInstance(activity).getString("name"));
        assertFalse(login.getString("uid").isEmpty());
        // Matches the channel id that GameBridgeTest expects from getGameChannelId.
        assertEquals("30001", login.getString("game_channel_id"));
    }

    @Test
    public void loginForm_validatesBeforeAsking() {
        server.addUser("player01", "secret88");
        LoginDialog dialog = openLoginPage();
        Button login = (Button) dialog.findViewById(R.id.jd_bt_login);
        // The inputs are: empty account, 4-character account, 16-character account, 3-character
        // password, 31-character password, password equal to the account, and a well-formed but
        // wrong password. Each expects its own toast.
        String[][] cases = {
                {"", "secret88", "请输入账号！"},
                {"pl01", "secret88", "账号不能小于6位！"},
                {"player0123456789", "secret88", "账号不能大于15位！"},
                {"player01", "sec", "密码不能小于6位！"},
                {"player01", "s234567890123456789012345678901", "密码不能大于30位！"},
                {"player01", "player01", "账号和密码不能相同！"},
                {"player01", "wrong888", "密码错误"},
        };
        for (String[] c : cases) {
            type(dialog, R.id.jd_et_login_username, c[0]);
            type(dialog, R.id.jd_et_login_password, c[1]);
            assertEquals(c[2], toastAfterTap(dialog, R.id.jd_bt_login));
        }
        // None of the seven rejected taps may log in.
        assertEquals(null, sent("LoginSdkCallBack"));
        type(dialog, R.id.jd_et_login_password, "");
        // The login button's enabled state follows whether the password field is empty.
        assertFalse(login.isEnabled());
        type(dialog, R.id.jd_et_login_password, "secret88");
        assertTrue(login.isEnabled());
    }

    @Test
    public void register_validatesThenRegistersAndLogsIn() throws Exception {
        LoginDialog dialog = openLoginPage();
        // On the login page, this button opens the register page.
        dialog.findViewById(R.id.jd_bt_login_quick).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_regist).getVisibility());
        type(dialog, R.id.jd_et_register_username, "newbie01");
        type(dialog, R.id.jd_et_register_psd, "pass1234");
        // The confirmation differs by one character from the password.
        type(dialog, R.id.jd_et_register_psdresult, "pass1235");
        assertEquals("密码和确认密码不相同！", toastAfterTap(dialog, R.id.jd_bt_register));
        // The underscore fails the letters-and-digits rule, the same one ValidationUtils applies
        // to accounts.
        type(dialog, R.id.jd_et_register_username, "new_bie1");
        type(dialog, R.id.jd_et_register_psdresult, "pass1234");
        assertEquals("账号只能输入字母和数字！", toastAfterTap(dialog, R.id.jd_bt_register));
        type(dialog, R.id.jd_et_register_username, "newbie01");
        // A valid registration logs in directly, without going back through the login page.
        dialog.findViewById(R.id.jd_bt_register).performClick();
        String uid = new JSONObject(unity("LoginSdkCallBack")).getString("uid");

        UnityPlayer.messages.clear();
        // Logging in later with the registered credentials must give the same uid.
        assertEquals(uid, logIn(openLoginPage(), "newbie01", "pass1234").getString("uid"));
    }

    @Test
    public void oneKeyRegister_thenQuickLogin() throws Exception {
        LoginDialog dialog = openLoginPage();
        dialog.findViewById(R.id.jd_bt_login_quick).performClick();
        // One-key register makes up credentials and stores them as quickUsername and
        // quickPassword, each 6 to 15 lowercase letters or digits.
        dialog.findViewById(R.id.jd_bt_akey_register).performClick();
        String uid = new JSONObject(unity("LoginSdkCallBack")).getString("uid");
        String account = PrefsStore.getInstance(activity).getString("quickUsername");
        assertTrue(account.matches("[a-z0-9]{6,15}"));
        assertTrue(PrefsStore.getInstance(activity).getString("quickPassword").matches("[a-z0-9]{6,15}"));

        UnityPlayer.messages.clear();
        // The quick entrance reuses the stored one-key account and must return the same uid.
        openLoginDialog().findViewById(R.id.jd_login_entrance_quick).performClick();
        assertEquals(uid, new JSONObject(unity("LoginSdkCallBack")).getString("uid"));
    }

    @Test
    public void quickLogin_withTheSavedQqAccount() throws Exception {
        String uid = loginWith("QQ").getString("uid");
        // The QQ login saves the account to yybpasslist asynchronously, so the test polls before
        // reopening the dialog.
        waitFor(() -> !PrefsStore.getInstance(activity).getList(activity, "yybpasslist").isEmpty());

        UnityPlayer.messages.clear();
        LoginDialog dialog = openLoginDialog();
        // The entrance shows the saved QQ account, and quick login logs in with it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_yyb_user).getVisibility());
        dialog.findViewById(R.id.jd_login_entrance_quick).performClick();
        assertEquals(uid, new JSONObject(unity("LoginSdkCallBack")).getString("uid"));
    }

    @Test
    public void findPassword_sendsCodeWithCountdownAndSubmits() {
        server.addUser("player01", "secret88");
        LoginDialog dialog = openLoginPage();
        type(dialog, R.id.jd_et_login_username, "player01");
        dialog.findViewById(R.id.jd_tv_login_forget).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_findpwd).getVisibility());
        // 12345 fails the mobile pattern; 13800138000 matches it.
        type(dialog, R.id.jd_et_findpwd_phone, "12345");
        assertEquals("手机格式有误！", toastAfterTap(dialog, R.id.jd_bt_findpwd_code));
        type(dialog, R.id.jd_et_findpwd_phone, "13800138000");
        assertEquals("验证码已发送，请查收！5分钟之内有效！", toastAfterTap(dialog, R.id.jd_bt_findpwd_code));
        Button sendCode = (Button) dialog.findViewById(R.id.jd_bt_findpwd_code);
        // After the code is sent, the button is disabled and shows a countdown of digits followed
        // by s.
        assertFalse(sendCode.isEnabled());
        assertTrue(sendCode.getText().toString().matches("\\d+s"));

        type(dialog, R.id.jd_et_findpwd_code, "x");
        assertEquals("验证码错误", toastAfterTap(dialog, R.id.jd_bt_find));
        // The server supplies the code it issued, so this submit succeeds and the dialog returns
        // to the login page.
        type(dialog, R.id.jd_et_findpwd_code, server.phoneCode("player01"));
        assertEquals("账号及新密码已发送到手机，请确保手机畅通", toastAfterTap(dialog, R.id.jd_bt_find));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_login).getVisibility());
    }

    @Test
    public void customerService_copiesQqAndCalls() {
        LoginDialog dialog = openLoginDialog();
        dialog.findViewById(R.id.jd_contact_customer_service).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_servie).getVisibility());
        assertEquals("已复制到粘贴板。", toastAfterTap(dialog, R.id.jd_tv_qq));
        ClipboardManager clipboard = (ClipboardManager) dialog.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied number is the same kf value that init stores in GameBridgeTest.
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.jd_tv_service_telphone).performClick();
        // Calling first requests CALL_PHONE. Only after the grant, answered with request code 100,
        // is an ACTION_CALL intent started.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.onRequestPermissionsResult(100, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        dialog.findViewById(R.id.jd_tv_service_back).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.jd_login_entrance).getVisibility());
    }

    @Test
    public void savedAccountDropDown_fillsTheUsername() {
        LoginDialog dialog = openLoginPage();
        EditText username = (EditText) dialog.findViewById(R.id.jd_et_login_username);
        // A touch-up at x equal to the field width, its right edge, opens the saved-account list.
        // With no users, a toast appears instead.
        username.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, username.getWidth(), 1, 0));
        assertEquals("暂时没有用户，请前往注册！", ShadowToast.getTextOfLatestToast());

        server.addUser("player01", "secret88");
        server.addUser("player02", "secret88");
        // The dialog is closed and reopened so that the list reflects the two users just added.
        dialog.finish();
        dialog = openLoginPage();
        username = (EditText) dialog.findViewById(R.id.jd_et_login_username);
        username.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, username.getWidth(), 1, 0));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicking position 1 must fill in player02, the second user added.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("player02", username.getText().toString());
    }

    @Test
    public void webPay_completeChecksTheOrder() throws Exception {
        server.addUser("player01", "secret88");
        logIn(openLoginPage(), "player01", "secret88");
        UnityPlayer.messages.clear();
        // Only the fifth comma-separated field changes between the two payments, o1 and o2.
        sdk.pay(activity, activity, "r1", "Hero", "12", "s1", "Server 1", "6", "10", "gem60", "60 Gems",
                "gems", "cp,b,c,d,o1,f,http://game.example/notify");
        WebViewDialog page = launched(WebViewDialog.class);
        String session = shadowOf((WebView) page.findViewById(R.id.wv_pay)).getLastLoadedUrl();
        // The pay page must load a URL ending with the order number the server issued last.
        assertTrue(session.endsWith("order_no=" + server.lastOrderNo()));
        page.findViewById(R.id.tv_complete).performClick();
        // Completing without paying must report the err,11 result.
        assertEquals("err,11", unity("SDKPayResultCallBack"));

        UnityPlayer.messages.clear();
        sdk.pay(activity, activity, "r1", "Hero", "12", "s1", "Server 1", "6", "10", "gem60", "60 Gems",
                "gems", "cp,b,c,d,o2,f,http://game.example/notify");
        page = launched(WebViewDialog.class);
        session = shadowOf((WebView) page.findViewById(R.id.wv_pay)).getLastLoadedUrl();
        // Opening the pay URL directly acts as the payment. Completion then reports suc,0, and the
        // server marks the order paid.
        new URL(session).openStream().close();
        page.findViewById(R.id.tv_complete).performClick();
        assertEquals("suc,0", unity("SDKPayResultCallBack"));
        assertEquals("true", server.order(server.lastOrderNo()).get("paid"));
    }
}
