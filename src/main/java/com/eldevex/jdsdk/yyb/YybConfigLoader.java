/*
 * Fetches the game settings for the app id and channel id read from manifest metadata, and hands
 * the parsed JSON to a listener. create stores the activity and both ids in static fields, and the
 * static loadSettings reads them, so create must run before loadSettings. The request runs behind
 * a progress dialog. Both outcomes are posted to the main looper.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.DeviceUtil;
import com.eldevex.jdsdk.utils.DialogUtils;
import com.eldevex.jdsdk.utils.HttpRequest;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ProgressDialog;
import com.eldevex.jdsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YybConfigLoader {
    /**
     * These are static, so every instance shares the ids and activity set by the most recent
     * constructor call.
     */
    private static String channelId;
    private static String appId;
    private static Activity activity;
    private static YybConfigLoader instance = null;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static List<String> userList = new ArrayList<>();

    public YybConfigLoader(Activity activity) {
        this.activity = activity;
        appId = MetaDataReader.getMetaData(this.activity, "JDAppId");
        channelId = MetaDataReader.getMetaData(this.activity, "JDChannelId");
    }

    /**
     * Each call replaces the stored instance and overwrites the shared activity and ids.
     */
    public static YybConfigLoader create(Activity activity) {
        instance = new YybConfigLoader(activity);
        return instance;
    }

    public static void loadSettings(final SDKListener listener) {
        // Read from prefs under "yybuserlist"; in this class it is only logged.
        userList = PrefsStore.getInstance(activity).getList(activity, "yybuserlist");
        LogUtils.logInfo(YybConfigLoader.class,"user_list：" + userList);
        String baseUrl = "https://api.sdk-service.example/index.php?r=game/setting&game_id=" + appId + "&package_id=" + channelId + "&idfa=" + DeviceUtil.getImei(activity) + "&identif=" + DeviceUtil.getIdentifier();
        final ProgressDialog dialog = DialogUtils.createDialog(activity, "初始化", "确认", "初始化登录中，请稍后......");
        DialogUtils.showDialog(dialog);
        HttpRequest.get(baseUrl, new HttpRequest.HttpCallback() {
            @Override
            public void onResponse(final String result) {
                LogUtils.logInfo(YybConfigLoader.class,"result：" + result);
                // A null result counts as a failed request. The dialog closes, a toast shows and
                // YybLoginManager.loggingIn is cleared, but the listener is never called.
                if (result == null) {
                    // Posting to the main looper runs the dialog dismissal, toast and flag reset
                    // on the UI thread, whichever thread delivers the response.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissDialog(dialog);
                            ToastUtils.showToast(activity, "请求失败[-500]");
                            YybLoginManager.loggingIn = false;
                        }
                    });

                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissDialog(dialog);
                        JSONObject results = null;
                        try {
                            results = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onComplete(results);
                    }
                });
            }
        });
    }
}
