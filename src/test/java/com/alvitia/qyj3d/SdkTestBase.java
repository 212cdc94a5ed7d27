package com.alvitia.qyj3d;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvitia.qyj3d.activity.UnityMainActivity;
import com.alvitia.qyj3d.sdk.SdkProxyManager;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the stand-in server and the game's activity, and does what Unity and the user do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StandInServer server;
    protected UnityMainActivity activity;
    protected ISdkManager sdk;

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        UnityPlayer.messages.clear();
        YSDKApi.logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        sdk = SdkProxyManager.GetInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the network answers on worker threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last message Unity got for this method, or null. */
    protected static String sent(String method) {
        String message = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    message = m[2];
                }
            }
        }
        return message;
    }

    /** Waits for Unity to be told something through this method. */
    protected static String unity(final String method) {
        waitFor(() -> sent(method) != null);
        return sent(method);
    }

    protected void initSdk() {
        sdk.initSdk(activity, activity);
        unity("InitSdkCallBack");
    }

    /** QQ / WeChat login as the user taps it; waits until the SDK has saved the token for later pays and shown its welcome. */
    protected JSONObject loginWith(String button) throws Exception {
        initSdk();
        sdk.login(activity, activity, "");
        tapInDialog(button);
        JSONObject login = new JSONObject(unity("LoginSdkCallBack"));
        waitFor(() -> PrefsStore.getInstance(activity).contains("access_token"));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("欢迎您"));
        return login;
    }

    /** Taps the first view showing this text in the latest dialog. */
    protected static void tapInDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Launches the activity the SDK started, as Android would. */
    protected static <T extends Activity> T launched(Class<T> type) {
        final Intent[] intent = new Intent[1];
        waitFor(() -> {
            intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent[0] != null && type.getName().equals(intent[0].getComponent().getClassName());
        });
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }
}
