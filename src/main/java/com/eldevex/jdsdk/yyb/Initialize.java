package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.DeviceUtils;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.ParameterUtils;
import com.eldevex.jdsdk.utils.RequestHttp;
import com.eldevex.jdsdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Initialize {

    private static Initialize jdsdk = null;
    private static Activity me;

    private static String game_id, package_id;//init接口需要使用

    private static Handler mHander = new Handler(Looper.getMainLooper());

    public Initialize(Activity activity) {
        this.me = activity;

        game_id = ParameterUtils.getMetaData(me, "JDAppId");
        package_id = ParameterUtils.getMetaData(me, "JDChannelId");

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

        String postUrl = "http://api.gameplatform.example/index.php?r=game/setting&game_id=" + game_id + "&package_id=" + package_id + "&idfa=" + DeviceUtils.getTelImei(me) + "&identif=" + DeviceUtils.getUUID();

        //处理接口返回结果
        HttpUtils.doGetAsyn(postUrl, new HttpUtils.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 1) {
                        json.put("message", "success");
                        listener.onComplete(json);

                        SPUtils.getInstance(me).put("kf", json.getJSONObject("result").getString("kf"));
                        String toggle = json.getJSONObject("result").getJSONObject("setting").getString("platform_toggle");
                        LogUtils.logInfo(Initialize.class, "toggle:" + toggle);

                        if (toggle.equals("jd")) {
                            YybAuth.isJDLogin = true;
                        } else {
                            YybAuth.isJDLogin = false;
                        }

                        JSONArray jsonArray = json.getJSONObject("result").getJSONArray("userlists");
                        List<String> userList = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            userList.add(jsonArray.getString(i));
                        }
                        SPUtils.getInstance(me).putStrListValue(me, "userList", userList);

                        LogUtils.logInfo(Initialize.class, "userList：" + userList);

                        String download = json.getJSONObject("result").getJSONObject("game_package").getString("download");
                        SPUtils.getInstance(me).put("download", download);

                    } else {
                        RequestHttp.RequestError(mHander, me, json);
                        LogUtils.logInfo(Initialize.class, "初始化失败，请检查参数");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
