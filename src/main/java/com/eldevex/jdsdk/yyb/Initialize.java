/*
 * Reads the app and channel ids from manifest metadata into static fields, then fetches the game
 * settings from the server and stores parts of the reply. init must run before sdkInt, because
 * sdkInt builds its request from game_id, package_id and the Activity in me. On code 1 the
 * listener gets the whole JSON first; after that, kf, the user list and the download address are
 * saved through PrefsStore, and YybAuth.isJDLogin is set from platform_toggle. Any other code goes
 * to ErrorHandler and a fail message.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.DeviceUtil;
import com.eldevex.jdsdk.utils.HttpRequest;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Initialize {

    /**
     * Replaced on every init call; only the latest instance is kept.
     */
    private static Initialize jdsdk = null;
    private static Activity me;

    private static String game_id, package_id;//init接口需要使用

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * An instance constructor that writes static fields, so each new instance overwrites the
     * Activity and ids that sdkInt reads.
     */
    public Initialize(Activity activity) {
        this.me = activity;

        game_id = MetaDataReader.getMetaData(me, "JDAppId");
        package_id = MetaDataReader.getMetaData(me, "JDChannelId");

        LogUtils.logInfo(Initialize.class, "game_id：" + game_id);
    }

    /**
     * 初始化
     */
    public static Initialize init(Activity activity) {
        jdsdk = new Initialize(activity);
        return jdsdk;
    }

    /**
     * 初始化sdk
     */
    public static void sdkInt(final SDKListener listener) {

        // Built from the statics set in the constructor, which is why init comes first.
        String postUrl = "https://api.gameplatform.example/index.php?r=game/setting&game_id=" + game_id + "&package_id=" + package_id + "&idfa=" + DeviceUtil.getImei(me) + "&identif=" + DeviceUtil.getIdentifier();

        //处理接口返回结果
        HttpRequest.get(postUrl, new HttpRequest.HttpCallback() {

            @Override
            public void onResponse(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getInt("code") == 1) {
                        // Marking success before the callback lets the catch block below see that
                        // success was already reported.
                        json.put("message", "success");
                        listener.onComplete(json);

                        PrefsStore.getInstance(me).putString("kf", json.getJSONObject("result").getString("kf"));
                        String toggle = json.getJSONObject("result").getJSONObject("setting").getString("platform_toggle");
                        LogUtils.logInfo(Initialize.class, "toggle:" + toggle);

                        // Only the exact value jd selects the LoginDialog path in YybAuth.action;
                        // any other value, or a different case, selects YSDK login.
                        if (toggle.equals("jd")) {
                            YybAuth.isJDLogin = true;
                        } else {
                            YybAuth.isJDLogin = false;
                        }

                        // A missing userlists or game_package throws into the catch after the
                        // success callback, so only the saves that follow are skipped.
                        JSONArray jsonArray = json.getJSONObject("result").getJSONArray("userlists");
                        List<String> userList = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            userList.add(jsonArray.getString(i));
                        }
                        PrefsStore.getInstance(me).putList(me, "userList", userList);

                        LogUtils.logInfo(Initialize.class, "userList：" + userList);

                        String download = json.getJSONObject("result").getJSONObject("game_package").getString("download");
                        PrefsStore.getInstance(me).putString("download", download);

                    } else {
                        ErrorHandler.handleError(mHandler, me, json);
                        LogUtils.logInfo(Initialize.class, "初始化失败，请检查参数");
                        listener.onComplete(JDSDK.message("fail"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //没有回调过成功时通知初始化失败
                    if (json == null || !"success".equals(json.optString("message"))) {
                        listener.onComplete(JDSDK.message("fail"));
                    }
                }
            }
        });
    }
}
