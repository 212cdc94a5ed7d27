// Stand-in for the channel framework's single-channel base class: logs, keeps the user, answers getPlayerInfo.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

public class SingleSDK {
    protected UserInfo userInfo;
    protected String mGameChannelId;
    protected IAccountActionListener accountActionListener;

    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        Log.d("SingleSDK init debug=" + isDebug);
    }

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("SingleSDK login");
        this.accountActionListener = accountActionListener;
    }

    /** The verified login {"code":0,"loginInfo":{"uid":..,"token":..}}: on code 0 it becomes userInfo. */
    public void onLoginRsp(String loginRsp) {
        Log.d("SingleSDK onLoginRsp " + loginRsp);
        try {
            JSONObject json = new JSONObject(loginRsp);
            if (json.optInt("code", -1) != 0) return;
            JSONObject info = json.getJSONObject("loginInfo");
            UserInfo user = new UserInfo();
            user.uid = info.getString("uid");
            user.sessionID = info.getString("token");
            user.name = userInfo != null ? userInfo.name : null;
            userInfo = user;
        } catch (JSONException e) {
            Log.d("SingleSDK onLoginRsp bad answer: " + e);
        }
    }

    public void logout(Activity activity, IDispatcherCb cb) {
        Log.d("SingleSDK logout");
        userInfo = null;
    }

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        Log.d("SingleSDK buy order " + payParam.getOrderId());
    }

    public void uploadUserData(Activity activity, UserUploadParam param) {
        Log.d("SingleSDK uploadUserData action " + param.getActionType());
    }

    public void exit(Activity activity, IDispatcherCb cb) {
        Log.d("SingleSDK exit");
    }

    /** retCode 0 with {"uid","name"} when signed in, else 1 with an empty object; data is never null. */
    public void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        Log.d("SingleSDK getPlayerInfo");
        JSONObject data = new JSONObject();
        UserInfo user = userInfo;
        if (user == null) {
            cb.onFinished(1, data);
            return;
        }
        try {
            data.put("uid", user.uid);
            data.put("name", user.name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cb.onFinished(0, data);
    }

    public void onCreate(Activity activity) {
        Log.d("SingleSDK onCreate");
    }

    public void onStart(Activity activity) {
        Log.d("SingleSDK onStart");
    }

    public void onPause(Activity activity) {
        Log.d("SingleSDK onPause");
    }

    public void onResume(Activity activity) {
        Log.d("SingleSDK onResume");
    }

    public void onStop(Activity activity) {
        Log.d("SingleSDK onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d("SingleSDK onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.d("SingleSDK onRestart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("SingleSDK onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("SingleSDK onNewIntent");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d("SingleSDK onConfigurationChanged");
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d("SingleSDK onSaveInstanceState");
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d("SingleSDK onWindowFocusChanged " + hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SingleSDK onRequestPermissionsResult " + requestCode);
    }
}
