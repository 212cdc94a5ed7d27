/*
 * Adapts JDSDK to the SingleSDK channel interface. Init, login, logout, buy and exit each start a
 * JDSDK call; its SDKListener reads the "message" string of the returned JSON and turns it into a
 * numeric code, sometimes with a JSON payload, passed to the caller's IDispatcherCb. Role events
 * are reported to JDSDK without any callback. Login, buy and exit keep their callbacks in fields
 * that the listeners read when the SDK answers. The Activity lifecycle hooks run the base class
 * method and then the matching JDSDK hook.
 */
package prj.chameleon.jingdian_ysdk;

import android.app.Activity;
import android.content.Intent;

import com.ijunhai.sdk.common.util.Log;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

/**
 * Login, buy and exit overwrite these callback fields on every call, so a listener reports to
 * whichever callback was stored last. Init and logout use their final parameter directly instead.
 */
public class Jingdian_ysdkChannelAPI extends SingleSDK {
    private IDispatcherCb loginCb;
    private IDispatcherCb payCb;
    private IDispatcherCb exitCb;

    @Override
    public void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        Log.d("jingdian_ysdk init");
        // The listener passes code 0 only when "message" equals "success". Any other message, or a
        // missing "message" key that throws JSONException, reports code 8.
        JDSDK.init(activity, new SDKListener() {

            @Override
            public void onComplete(JSONObject json) {
                try {
                    if (json.getString("message").equals("success")) {
                        Log.d("jingdian_ysdk init success");
                        cb.onFinished(0, null);
                    } else {
                        Log.d("jingdian_ysdk init fail");
                        cb.onFinished(8, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("jingdian_ysdk init fail");
                    cb.onFinished(8, null);
                }
            }

        });
    }

    @Override
    public void login(final Activity activity, IDispatcherCb cb,
                      IAccountActionListener accountActionListener) {
        Log.d("jingdian_ysdk login");
        this.loginCb = cb;
        // The base class login runs first, with the same activity, callback and account listener,
        // before the JDSDK login screen is started.
        super.login(activity, cb, accountActionListener);

        JDSDK.Login(new SDKListener() {

            @Override
            public void onComplete(JSONObject json) {
                try {
                    Log.d("jingdian_ysdk onComplete json = " + json);
                    String message = json.getString("message");
                    if (message.equals("success")) {
                        // Only the success branch reads "result", so a failed login never needs
                        // that object to be present.
                        JSONObject result = json.getJSONObject("result");
                        Log.d("jingdian_ysdk login success");
                        // userInfo is an inherited field replaced on every successful login. The
                        // uid comes from "gameuserid", the session ID from "access_token", and the
                        // name is always the literal "name".
                        userInfo = new UserInfo();
                        userInfo.uid = result.getString("gameuserid");
                        userInfo.name = "name";
                        userInfo.sessionID = result.getString("access_token");

                        // The login response is built from the stored user fields and the
                        // inherited mGameChannelId, so the callback and userInfo carry the same
                        // uid and token.
                        JSONObject jsonObject = JsonMaker.makeLoginResponse(
                                userInfo.uid, userInfo.name, userInfo.sessionID, mGameChannelId, false, "");
                        loginCb.onFinished(0, jsonObject);

                        Log.d("userInfo = " + userInfo);
                    }
                    // A "fail" message and a JSON parse error both report code 4.
                    if (message.equals("fail")) {
                        Log.d("jingdian_ysdk login fail");
                        loginCb.onFinished(4, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("jingdian_ysdk login fail");
                    loginCb.onFinished(4, null);
                }
            }

        });
    }

    @Override
    public void logout(final Activity activity, final IDispatcherCb cb) {
        Log.d("jingdian_ysdk logout");
        // Logout is carried out through JDSDK.ChangeAccount. A "success" message reports 22 and
        // "fail" reports 23. A JSONException is printed and no code is sent.
        JDSDK.ChangeAccount(new SDKListener() {

            @Override
            public void onComplete(JSONObject json) {
                Log.d("jingdian_ysdk ChangeAccount onComplete = " + json);
                try {
                    String message = json.getString("message");
                    if (message.equals("success")) {
                        cb.onFinished(22, null);
                    }
                    if (message.equals("fail")) {
                        Log.d("jingdian_ysdk ChangeAccount login fail");
                        cb.onFinished(23, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void buy(final Activity activity, final PayParam jhPayParam, IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);
        Log.d("jingdian_ysdk buy");
        this.payCb = cb;

        // Dividing by the double literal 100.0 keeps the fraction, so a value of 650 becomes 6.5
        // before it is handed to JDSDK.order.
        double payMoney = jhPayParam.getRealPayMoney() / 100.0;
        JDSDK.order(payMoney, jhPayParam.getProductName(),
                jhPayParam.getPayInfo(), jhPayParam.getOrderId(),
                jhPayParam.getNotifyUrl(), jhPayParam.getServerId(),
                jhPayParam.getRoleName(), null, new SDKListener() {

                    @Override
                    public void onComplete(JSONObject json) {
                        try {
                            if (json.getString("message").equals("success")) {
                                Log.d("jingdian_ysdk buy success");
                                payCb.onFinished(0, null);
                            } else {
                                Log.d("jingdian_ysdk buy fail");
                                payCb.onFinished(11, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("jingdian_ysdk buy fail");
                            payCb.onFinished(11, null);
                        }
                    }

                });
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        String serverId = jhUserParam.getServerId();
        String serverName = jhUserParam.getServerName();

        String roleId = jhUserParam.getRoleId();
        String roleName = jhUserParam.getRoleName();

        long roleLevel = jhUserParam.getRoleLevel();
        long roleCreateTime = jhUserParam.getRoleCreateTime();

        // The action type chooses which report is sent. Action 1 sends a login report, 2 sends a
        // role-creation report, and 3 sends both SubmitData and UpGradeReport. Any other value
        // sends nothing.
        int action = jhUserParam.getActionType();
        switch (action) {
            case 1: // login
                JDSDK.LoginReport(roleId, serverId);
                break;
            case 2: // create role
                JDSDK.CreateRoleReport(roleId, serverId, serverName,
                        roleName);
                break;
            case 3: // level up
                JDSDK.SubmitData(roleId, roleName, roleLevel,
                        roleCreateTime, serverId, serverName);
                // The level is turned into a string by concatenation, so a level of 12 is sent as
                // "12".
                JDSDK.UpGradeReport(roleId, serverId, roleLevel + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb cb) {
        Log.d("jingdian_ysdk exit");
        this.exitCb = cb;
        JDSDK.exit(new SDKListener() {

            @Override
            public void onComplete(JSONObject json) {
                Log.d("jingdian_ysdk exit onComplete = " + json);
                try {
                    String message = json.getString("message");
                    // The callback runs only when "message" equals "exit". A missing key is
                    // caught, and the empty catch block below means no code is reported in that
                    // case.
                    if (message.equals("exit")) {

                        String bounced = json.getString("bounced");
                        // The "bounced" value is compared as a string. "true" reports code 26 with
                        // no data, and any other value reports code 25 with a small JSON object.
                        if (bounced.equals("true")) {
                            Log.d("jingdian_ysdk exit no ui");
                            exitCb.onFinished(26, null);
                        } else {
                            try {
                                Log.d("jingdian_ysdk exit 退出游戏");
                                // The payload carries the keys msg, extra and content, and is sent
                                // as the data argument of the code 25 callback.
                                JSONObject exitJson = new JSONObject();
                                exitJson.put("msg", "退出游戏");
                                exitJson.put("extra", "");
                                exitJson.put("content", 32);
                                exitCb.onFinished(25, exitJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (JSONException e) {
                }
            }

        });
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("jingdian_ysdk onCreate");
        // Only the base class hook runs here. Unlike the other lifecycle methods, this one calls
        // no JDSDK hook.
        super.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d("jingdian_ysdk onStart");
        super.onStart(activity);
        JDSDK.Start();
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("jingdian_ysdk onPause");
        super.onPause(activity);
        JDSDK.Pause();
    }

    @Override
    public void onResume(Activity activity) {
        // The base class runs before the log line here, but JDSDK.Resume is still called last, as
        // in the other hooks.
        super.onResume(activity);
        Log.d("jingdian_ysdk onResume");
        JDSDK.Resume();
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("jingdian_ysdk onStop");
        super.onStop(activity);
        JDSDK.Stop();

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("jingdian_ysdk onDestroy");
        super.onDestroy(activity);
        JDSDK.Destroy();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("jingdian_ysdk onRestart");
        super.onRestart(activity);
        JDSDK.Restart();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.d("jingdian_ysdk onActivityResult");
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The request code, result code and Intent are passed to JDSDK unchanged, after the base
        // class has handled them.
        JDSDK.ActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("jingdian_ysdk onNewIntent");
        super.onNewIntent(activity, intent);
        // The new Intent goes to JDSDK.NewInstance after the base class has processed it.
        JDSDK.NewInstance(intent);
    }

}
