/*
 * Connects YSDK login and payment callbacks to the game's backend and reports each outcome to one
 * SDKListener as a JSON object. After a successful YSDK login, OnLoginNotify stores the platform
 * credentials in static fields and calls loginWithOpenId. That method verifies the account on the
 * server, then authorizes it through authorizeWithGameId or authorizeAccount, depending on
 * YybLoginManager.ysdkLoggingIn. After a successful YSDK payment, OnPayNotify calls
 * submitPayOrder, which asks the server to settle the order. For two failure codes,
 * onRechargeFailed saves the order in PrefsStore so that a later authorization of the same user id
 * calls reissueOrder to retry it. All state is static, so the constructor must run before any
 * static method, because those methods read gameActivity and sdkListener.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.DeviceUtil;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.HttpRequest;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the YSDK crash, pay and user listener in one object, but keeps its data in static
 * fields, so every instance shares the same credentials, order and listener.
 */
public class YybSdkHandler implements BuglyListener, PayListener, UserListener {
    /**
     * The open id and the tokens below are copied from a YSDK login record. OnLoginNotify writes
     * them, and submitPayOrder and reissueOrder overwrite them from YSDKApi.getLoginRecord before
     * building each order URL.
     */
    private static String ysdkOpenId;
    private static String accessToken;
    private static String payToken;
    private static String refreshToken;
    private static String pf;
    private static String pfKey;
    /**
     * Set by loginWithOpenId from the JDAppId meta-data and later read by authorizeAccount, so
     * that method relies on loginWithOpenId having run first.
     */
    private static String gameId;
    /**
     * The context that the static code uses for toasts, dialogs and PrefsStore. Only the
     * constructor assigns it.
     */
    private static Activity gameActivity;
    /**
     * Sent as order_no in every pay result and in submitPayOrder's request. Nothing in this class
     * assigns it, so it must hold the current order before OnPayNotify fires.
     */
    public static String orderNo;
    private String loginMsg;
    /**
     * Account lists loaded from PrefsStore and written back by authorizeAccount after a successful
     * login.
     */
    private static List<String> userList;
    private static List<String> passList;
    /**
     * Built as login type plus open id during authorization, and saved by onRechargeFailed as the
     * user whose order failed.
     */
    private static String username;
    private static String amount;
    /**
     * Bound to the main looper so that toasts requested from HTTP callbacks are posted to the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String payStateMsg;
    /**
     * Filled from the stored "desc" preference just before it is put into a recharge or reissue
     * failure message.
     */
    private static String productDesc;
    /**
     * Set in OnPayNotify from the PayRet fields and passed as "info" in the success result sent by
     * submitPayOrder.
     */
    private static String payInfo;

    /**
     * The single sink for all login and pay results. Because it is static, a later constructor
     * call replaces the listener for everyone.
     */
    private static SDKListener sdkListener;
    /**
     * Read from the DEBUG_TYPE meta-data and appended unencoded to the order URLs. loginWithOpenId
     * reads its own local copy instead.
     */
    private static String debugType;

    //构造函数
    public YybSdkHandler(Activity context, SDKListener listener) {
        // The constructor only records its arguments into the static fields, so the most recently
        // built handler decides which activity and listener the static methods use.
        LogUtils.logInfo(YybSdkHandler.class,"???");
        gameActivity = context;
        sdkListener = listener;
        // Cached here because submitPayOrder and reissueOrder append it to their URLs without
        // reading the meta-data again.
        debugType = MetaDataReader.getMetaData(context, "DEBUG_TYPE");
    }

    /**
     * 已经登录，进行账号验证
     *
     * @param context    上下文
     * @param openid
     * @param openkey
     * @param logintype
     * @param timeoutDialog
     */
    public static void loginWithOpenId(final Context context, final String openid, final String openkey, final String logintype, final TimeOutProgressDialog timeoutDialog) {
        // Reads from gameActivity rather than the context argument, so this fails unless the
        // constructor has already run.
        gameId = MetaDataReader.getMetaData(gameActivity, "JDAppId");
        LogUtils.logInfo(YybSdkHandler.class,"game_id："+gameId);
        String  debugType = MetaDataReader.getMetaData(gameActivity, "DEBUG_TYPE");

        // Only openkey and openid are URI-encoded; the login type, game id, debug type and IMEI
        // are concatenated as they are.
        String URL="https://api.gamesdk.example/index.php?r=user/getuserforandroid" +
                "&type=yingyongbao&logintype="+logintype+"&gameid="+gameId+"&openkey="+Uri.encode(openkey)+"&openid=" + Uri.encode(openid) +
                "&debugtype=" + debugType +"&imei=" +
                DeviceUtil.getImei(gameActivity);

        // The callback decides between failure and the next authorization step. The progress
        // dialog stays open until one of those paths dismisses it.
        HttpRequest.get(URL, new HttpRequest.HttpCallback() {
            @Override
            public void onResponse(String loginResult) {
                LogUtils.logInfo(YybSdkHandler.class,"loginResult："+loginResult);
                    //账号验证失败则登录失败
                    JSONObject check = null;
                    // A response that is not valid JSON leaves check null, which the next test
                    // treats as a failed verification.
                    try {
                        check = new JSONObject(loginResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // optInt yields 0 when "code" is missing, so only an explicit code of 1
                    // passes. Every other case closes the dialog, clears loggingIn and reports
                    // errorCode -1.
                    if (check == null || check.optInt("code") != 1) {
                        timeoutDialog.dismiss();
                        YybLoginManager.loggingIn = false;
                        onLoginFailed(-1);
                        return;
                    }
                    // The flag is read when the response arrives, not when the request was sent.
                    // Set, it authorizes with the meta-data game id; clear, it goes through
                    // authorizeAccount.
                    if (YybLoginManager.ysdkLoggingIn) {
                        authorizeWithGameId(context, gameId, logintype, openid, timeoutDialog);
                    } else {
                        authorizeAccount(context, logintype, openid, timeoutDialog);
                    }
            }
        });
    }

    /**
     * Builds the failure result sent to the listener. For flag 1002 that is
     * {"message":"fail","errorCode":1002}. It carries no "code" key, unlike the pay results from
     * sendPayResult.
     */
    private static void onLoginFailed(int flag) {
        JSONObject login_data = new JSONObject();
        try {
            login_data.put("message", "fail");
            login_data.put("errorCode", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logInfo(YybSdkHandler.class,"flag："+login_data);
        sdkListener.onComplete(login_data);

    }

    /**
     * 用账号密码登录
     *
     * @param context
     */
    private static void authorizeAccount(final Context context, String logintype, String openId, final TimeOutProgressDialog progressDialog) {

        // For login type "qq" and open id "ABC", username becomes "qqABC" and the password sent is
        // "ABC".
        username = logintype + openId;
        String password = openId;//是oid；

        // Comes from the static field, so this method relies on loginWithOpenId having loaded it.
        String game_id = gameId;
        String package_id = MetaDataReader.getMetaData(context, "JDChannelId");
        try {
            // auto_register=true lets the server create the account on first login. Any exception
            // while building the request, such as a null IMEI before trim, only reaches the outer
            // catch, which leaves the dialog open and loggingIn unchanged.
            HttpRequest.get("https://api.gamesdk.example/index.php?r=auth/Authorize&username=" + Uri.encode(username) + "&password="
                    + Uri.encode(password) + "&game_id=" + game_id + "&package_id="
                    + package_id + "&auto_register="
                    + "true" + "&imei=" + DeviceUtil.getImei(context).trim(), new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        // A null result means the request produced no body. It shows a toast on
                        // the main thread and reports -1 through onLoginFailed.
                        if (result == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(gameActivity, "请求失败");
                                }
                            });
                            LogUtils.logInfo(YybSdkHandler.class,"请求失败");
                            progressDialog.dismiss();
                            YybLoginManager.loggingIn = false;
                            onLoginFailed(-1);
                        } else {
                            JSONObject res_json = new JSONObject(result);
                            // getInt throws JSONException if "code" is absent, which the catch
                            // below turns into a -1 failure.
                            if (res_json.getInt("code") == 1) {
                                progressDialog.dismiss();
                                YybLoginManager.loggingIn = false;
                                // Tags the server's own JSON with message "success" and hands it
                                // to the listener before any preference is written.
                                res_json.put("message", "success");
                                YybSdkHandler.sdkListener.onComplete(res_json);
                                // Saves the user name, token, token type and user id for later pay
                                // calls. onRechargeFailed reads login_user_id back when it marks
                                // an order as failed.
                                PrefsStore.getInstance(context).putString("yyb_user", username);
                                String oldAccessToken = res_json.getJSONObject("result").getString("access_token");
                                PrefsStore.getInstance(context).putString("access_token", oldAccessToken);
                                PrefsStore.getInstance(context).putString("token_type", "1");
                                PrefsStore.getInstance(context).putString("login_user_id", res_json.getJSONObject("result").getString("user_id"));
                                String uid = res_json.getJSONObject("result").getString("user_id");
                                LogUtils.logInfo(YybSdkHandler.class,"orderFailUserId："+PrefsStore.getInstance(context).getString("orderFailUserId"));
                                // Retries an order only when three things hold: a pending order id
                                // is stored, the failed user id is non-empty, and that id equals
                                // the user id that just logged in. A different account logging in
                                // leaves the order pending.
                                if (PrefsStore.getInstance(context).contains("yybJdOrderID") && !TextUtils.isEmpty(PrefsStore.getInstance(context).getString("orderFailUserId")) && uid.equals(PrefsStore.getInstance(context).getString("orderFailUserId"))) {
                                    String orderNo = PrefsStore.getInstance(context).getString("yybJdOrderID");
                                    String access_token = res_json.getJSONObject("result").getString("access_token");
                                    LogUtils.logInfo(YybSdkHandler.class,"充值失败，正在补单......");
                                    reissueOrder(access_token, orderNo);
                                } else {
                                    LogUtils.logInfo(YybSdkHandler.class,"正常");
                                }

                                // Both lists come from PrefsStore and are stored again below. The
                                // contains checks keep each entry from being added twice.
                                userList = PrefsStore.getInstance(context).getList(context, "yybuserlist");
                                passList = PrefsStore.getInstance(context).getList(context, "yybpasslist");
//                刷新账号列表
                                if (!userList.contains(res_json.getJSONObject("result").getString("username"))) {
                                    userList.add(res_json.getJSONObject("result").getString("username"));
                                }
                                if (!passList.contains(res_json.getJSONObject("result").getString("access_value_key"))) {
                                    passList.add(res_json.getJSONObject("result").getString("access_value_key"));
                                }
                                PrefsStore.getInstance(context).putList(context, "yybuserlist", userList);
                                PrefsStore.getInstance(context).putList(context, "yybpasslist", passList);

                                ErrorHandler.handleSuccess(mainHandler, context, res_json);
                            } else {
                                // On any server code other than 1, the error is shown through
                                // ErrorHandler and that code is passed on as errorCode.
                                progressDialog.dismiss();
                                YybLoginManager.loggingIn = false;

                                ErrorHandler.handleError(mainHandler, context, res_json);
                                onLoginFailed(res_json.getInt("code"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        YybLoginManager.loggingIn = false;
                        onLoginFailed(-1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //充值失败的处理
    private void onRechargeFailed(String productDesc) {
        sendPayResult("fail", "充值失败！", orderNo);
        String userId = PrefsStore.getInstance(gameActivity).getString("login_user_id");
        PrefsStore.getInstance(gameActivity).putString("orderFailUserId", userId);
        PrefsStore.getInstance(gameActivity).putString("yybJdOrderID", orderNo);
        PrefsStore.getInstance(gameActivity).putString("yybOrderFailUser", username);
        ErrorHandler.showMessage(mainHandler, gameActivity, productDesc);
    }

    /**
     * 补单
     *
     * @param jdAccessToken
     * @param orderNo
     */
    private static void reissueOrder(String jdAccessToken, final String orderNo) {

        // Fetches the current YSDK login record so the retried order is sent with fresh tokens
        // rather than those saved at login time.
        try {
            String payOrderUrl = "";
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);

            amount = PrefsStore.getInstance(gameActivity).getString("amount");
            ysdkOpenId = ret.open_id;
            payToken = ret.getPayToken();
            accessToken = ret.getAccessToken();
            refreshToken = ret.getRefreshToken();
            pf = ret.pf;
            pfKey = ret.pf_key;

            // The qq type sends the pay token as pay_token, while the wx type sends the refresh
            // token in the same parameter. For any other type the URL stays empty.
            if (YybLoginManager.loginType.equals("qq")) {
                payOrderUrl = "https://api.gamesdk.example/index.php?r=order/payorderforyyb&access_token=" + URLEncoder.encode(jdAccessToken, "utf-8") + "&order_no=" +
                        URLEncoder.encode(orderNo, "utf-8") + "&logintype=" + URLEncoder.encode(YybLoginManager.loginType, "utf-8") + "&openid=" + URLEncoder.encode(ysdkOpenId, "utf-8") + "&openkey="
                        + URLEncoder.encode(accessToken, "utf-8") + "&pay_token=" + URLEncoder.encode(payToken, "utf-8") + "&pf="
                        + URLEncoder.encode(pf, "utf-8") + "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") + "&debugtype=" + debugType;
            } else if (YybLoginManager.loginType.equals("wx")) {
                payOrderUrl = "https://api.gamesdk.example/index.php?r=order/payorderforyyb&access_token=" + URLEncoder.encode(jdAccessToken, "utf-8") + "&order_no=" +
                        URLEncoder.encode(orderNo, "utf-8") + "&logintype=" + URLEncoder.encode(YybLoginManager.loginType, "utf-8") + "&openid=" + URLEncoder.encode(ysdkOpenId, "utf-8") + "&openkey="
                        + URLEncoder.encode(accessToken, "utf-8") + "&pay_token=" + URLEncoder.encode(refreshToken, "utf-8") + "&pf="
                        + URLEncoder.encode(pf, "utf-8") + "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") + "&debugtype=" + debugType;
            }
            HttpRequest.get(payOrderUrl, new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    // A null result only shows a toast. No result reaches the listener, and the
                    // stored order stays pending, so the next matching login retries it.
                    if (result == null) {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(gameActivity, "请求失败");
                            }
                        });
                        LogUtils.logInfo(YybSdkHandler.class,"请求失败");
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // On success the stored order id and failed user name are removed.
                            // Without yybJdOrderID the login check no longer retries, even though
                            // orderFailUserId is still stored.
                            if (jsonObject.getInt("code") == 1) {
                                LogUtils.logInfo(YybSdkHandler.class,"补发成功");
                                PrefsStore.getInstance(gameActivity).remove("yybJdOrderID");
                                PrefsStore.getInstance(gameActivity).remove("yybOrderFailUser");
                            } else {
                                LogUtils.logInfo(YybSdkHandler.class,"补发失败");
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String kefuqq = PrefsStore.getInstance(gameActivity).getString("kf");
                                        productDesc = PrefsStore.getInstance(gameActivity).getString("desc");
                                        ErrorHandler.showMessage(mainHandler, gameActivity, "您上次购买的\"" + productDesc + "\"，订单号为：" + orderNo + "补单失败，请联系游戏客服(客服QQ：" + kefuqq + ")，我们客服会为您进行补单操作。");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A parse failure is reported to the listener as a pay failure for
                            // this order number.
                            e.printStackTrace();
                            sendPayResult("fail", "json解析错误", orderNo);
                        }
                        LogUtils.logInfo(YybSdkHandler.class,"jsonObject："+jsonObject);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //充值
    private static void sendPayResult(String message, String info, String orderNo) {
        // sendPayResult("fail", "x", "A1") yields
        // {"code":"0","message":"fail","info":"x","result":{"order_no":"A1"}}. The code is a
        // string, and a message other than "success" or "fail" gets no code key.
        JSONObject jsonObject = new JSONObject();
        JSONObject resultJson = new JSONObject();
        try {
            if (message.equals("success")) {
                jsonObject.put("code", "1");
            } else if (message.equals("fail")) {
                jsonObject.put("code", "0");
            }

            jsonObject.put("message", message);
            jsonObject.put("info", info);
            resultJson.put("order_no", orderNo);
            jsonObject.put("result", resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdkListener.onComplete(jsonObject);
    }


    //用指定的游戏ID进行账号授权登录
    private static void authorizeWithGameId(final Context context, String game_id, String logintype, String openId, final TimeOutProgressDialog progressDialog) {

        // Follows authorizeAccount step for step but takes game_id as a parameter, uses
        // gameActivity for PrefsStore, and neither stores yyb_user nor updates the account lists.
        username = logintype + openId;
        String password = openId;//是oid；
        String package_id = MetaDataReader.getMetaData(context, "JDChannelId");
        try {
            HttpRequest.get("https://api.gamesdk.example/index.php?r=auth/Authorize&username=" + Uri.encode(username) + "&password="
                    + Uri.encode(password) + "&game_id=" + game_id + "&package_id="
                    + package_id + "&auto_register="
                    + "true" + "&imei=" + DeviceUtil.getImei(context).trim(), new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(gameActivity, "请求失败");
                                }
                            });
                            LogUtils.logInfo(YybSdkHandler.class,"请求失败");
                            progressDialog.dismiss();
                            YybLoginManager.loggingIn = false;
                            onLoginFailed(-1);
                        } else {
                            JSONObject res_json = new JSONObject(result);
                            // As in authorizeAccount, the listener hears of success before the
                            // token and user id are saved and before a pending order is retried.
                            if (res_json.getInt("code") == 1) {
                                progressDialog.dismiss();
                                YybLoginManager.loggingIn = false;
                                res_json.put("message", "success");
                                YybSdkHandler.sdkListener.onComplete(res_json);
                                String oldAccessToken = res_json.getJSONObject("result").getString("access_token");
                                PrefsStore.getInstance(gameActivity).putString("access_token", oldAccessToken);
                                PrefsStore.getInstance(gameActivity).putString("token_type", "1");
                                PrefsStore.getInstance(gameActivity).putString("login_user_id", res_json.getJSONObject("result").getString("user_id"));
                                //补单
                                String uid = res_json.getJSONObject("result").getString("user_id");
                                LogUtils.logInfo(YybSdkHandler.class,"orderFailUserId："+PrefsStore.getInstance(gameActivity).getString("orderFailUserId"));
                                // Applies the same rule as authorizeAccount: only a stored order
                                // whose failed user id matches this user id is retried.
                                if (PrefsStore.getInstance(gameActivity).contains("yybJdOrderID") && !TextUtils.isEmpty(PrefsStore.getInstance(gameActivity).getString("orderFailUserId")) && uid.equals(PrefsStore.getInstance(gameActivity).getString("orderFailUserId"))) {
                                    String orderNo = PrefsStore.getInstance(gameActivity).getString("yybJdOrderID");
                                    String access_token = res_json.getJSONObject("result").getString("access_token");
                                    LogUtils.logInfo(YybSdkHandler.class,"充值失败，正在补单......");
                                    reissueOrder(access_token, orderNo);
                                } else {
                                    LogUtils.logInfo(YybSdkHandler.class,"正常");
                                }
                                // Passes the server JSON on to ErrorHandler after the
                                // pending-order check.
                                ErrorHandler.handleSuccess(mainHandler, context, res_json);
                            } else {
                                progressDialog.dismiss();
                                YybLoginManager.loggingIn = false;

                                ErrorHandler.handleError(mainHandler, context, res_json);
                                onLoginFailed(res_json.getInt("code"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        YybLoginManager.loggingIn = false;
                        onLoginFailed(-1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the paid order to the server to be settled, using YybPayManager.accessToken as the
     * server token and the YSDK record for the platform tokens.
     */
    private void submitPayOrder() {

        try {
            // Logs only whether the token is set, not its value.
            LogUtils.logInfo(YybSdkHandler.class,"access_token："+(TextUtils.isEmpty(YybPayManager.accessToken) ? "empty" : "set"));
            // getLoginRecord fills the passed object, so the platform fields below reflect the
            // login that is current when payment completes.
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);

            amount = PrefsStore.getInstance(gameActivity).getString("amount");
            ysdkOpenId = ret.open_id;
            payToken = ret.getPayToken();
            accessToken = ret.getAccessToken();
            refreshToken = ret.getRefreshToken();
            pf = ret.pf;
            pfKey = ret.pf_key;
            String payOrderUrl = "";
            // The qq and wx URLs differ only in which YSDK token goes into pay_token, as in
            // reissueOrder.
            if (YybLoginManager.loginType.equals("qq")) {
                payOrderUrl = "https://api.gamesdk.example/index.php?r=order/payorderforyyb&access_token=" + URLEncoder.encode(YybPayManager.accessToken, "utf-8") + "&order_no=" +
                        URLEncoder.encode(orderNo, "utf-8") + "&logintype=" + URLEncoder.encode(YybLoginManager.loginType, "utf-8") + "&openid="
                        + URLEncoder.encode(ysdkOpenId, "utf-8") + "&openkey=" + URLEncoder.encode(accessToken, "utf-8") + "&pay_token=" + URLEncoder.encode(payToken, "utf-8") +
                        "&pf=" + URLEncoder.encode(pf, "utf-8") + "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") + "&debugtype=" + debugType;
            } else if (YybLoginManager.loginType.equals("wx")) {
                payOrderUrl = "https://api.gamesdk.example/index.php?r=order/payorderforyyb&access_token=" + URLEncoder.encode(YybPayManager.accessToken, "utf-8") + "&order_no=" +
                        URLEncoder.encode(orderNo, "utf-8") + "&logintype=" + URLEncoder.encode(YybLoginManager.loginType, "utf-8") + "&openid="
                        + URLEncoder.encode(ysdkOpenId, "utf-8") + "&openkey=" + URLEncoder.encode(accessToken, "utf-8") + "&pay_token=" + URLEncoder.encode(refreshToken, "utf-8") +
                        "&pf=" + URLEncoder.encode(pf, "utf-8") + "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") + "&debugtype=" + debugType;
            }


            HttpRequest.get(payOrderUrl, new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    // A null response is reported as a failure with a request-failed message,
                    // after a toast on the main thread.
                    if (result == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(gameActivity, "请求失败");
                            }
                        });
                        LogUtils.logInfo(YybSdkHandler.class,"请求失败");
                        sendPayResult("fail", "请求失败", orderNo);
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // Server code 1 reports success with payInfo as the info text.
                            if (jsonObject.getInt("code") == 1) {
                                sendPayResult("success", payInfo, orderNo);
                            } else {
                                // The two codes checked below both go through onRechargeFailed,
                                // which stores the order for reissue, each with its own user
                                // message. Any other code is reported as a failure with the
                                // server's "message".
                                productDesc = PrefsStore.getInstance(gameActivity).getString("desc");
                                if (jsonObject.getInt("code") == 20000002) {
                                    onRechargeFailed("充值失败，您购买的\"" + productDesc + "\"发货失败，请重新登录游戏，引导发货完成");
                                } else if (jsonObject.getInt("code") == 20000001) {
                                    onRechargeFailed("充值失败，您购买的\"" + productDesc + "\"充值未到账，请重新登录游戏，引导充值完成");
                                } else {
                                    sendPayResult("fail", jsonObject.optString("message"), orderNo);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendPayResult("fail", "json解析错误", orderNo);
                        }
                        LogUtils.logInfo(YybSdkHandler.class,"jsonObject："+jsonObject);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * The crash callbacks supply no extra data: an empty byte array and a null message.
     */
    @Override
    public byte[] OnCrashExtDataNotify() {
        return new byte[0];
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    //登录
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Every failure flag listed below clears loggingIn, shows a long toast and reports the
        // flag itself as errorCode.
        Log.e("TAG", "OnLoginNotify:flag " + ret.flag);
        TimeOutProgressDialog progressDialog;
        switch (ret.flag) {
//             QQ登录失败
            case 1002:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "QQ登录失败，请重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             QQ登录异常
            case 1003:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "QQ登录异常，请重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             手机未安装Q,请安装
            case 1004:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "手机未安装手Q，请安装后重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             手机手Q版本太低，请升级
            case 1005:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "手机手Q版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             手机未安装微信，请安装
            case 2000:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "手机未安装微信，请安装后重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             手机微信版本太低，请升级
            case 2001:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "手机微信版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             用户取消微信授权
            case 2002:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "用户取消微信授权，请重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             用户拒绝了微信授权
            case 2003:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "用户拒绝了微信授权，请重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             微信登录失败
            case 2004:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "微信登录失败，请重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             登陆过期
            case 3100:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "您尚未登录或者之前的登录已过期，请重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             未进行实名认证
            case 3101:
                YybLoginManager.loggingIn = false;
                Toast.makeText(gameActivity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_LONG).show();
                onLoginFailed(ret.flag);
                break;
//             登陆成功
            case 0:
                // Flag 0 opens a login dialog with a 30-second limit. Its timeout only shows a
                // toast, so the dialog is closed by the later HTTP callbacks.
                progressDialog = TimeOutProgressDialog.createLoginDialog(gameActivity, 30000L, new TimeOutProgressDialog.TimeOutListener() {
                    @Override
                    public void onTimeOut(TimeOutProgressDialog timeoutDialog) {
                        ToastUtils.showToast(gameActivity, "连接超时,请检查下网络!");
                    }
                });
                progressDialog.show();
                LogUtils.logInfo(YybSdkHandler.class,"loginSuccess："+ret);
                // Stores the new login credentials in the shared static fields for the order
                // requests that follow.
                ysdkOpenId = ret.open_id;//是oid；
                pf = ret.pf;
                pfKey = ret.pf_key;
                accessToken = ret.getAccessToken();
                LogUtils.logInfo(YybSdkHandler.class, "authorizeLoginPf："+(TextUtils.isEmpty(pfKey) ? "empty" : "set"));
                payToken = ret.getPayToken();
                refreshToken = ret.getRefreshToken();
                loginMsg = ret.msg;
                // When ysdkLoggingIn is set, this branch only logs and starts no server
                // verification. The dialog just shown is left to other code to close.
                if (YybLoginManager.ysdkLoggingIn) {
//                    自动登录
                    Log.d("TAG", "OnLoginNotify: 自动登录" + YybLoginManager.ysdkLoggingIn);
                } else {
                    Log.d("TAG", "OnLoginNotify: 普通登录" + YybLoginManager.ysdkLoggingIn);
                    // The YSDK access token is sent as the openkey for the server verification.
                    loginWithOpenId(gameActivity, ysdkOpenId, accessToken, YybLoginManager.loginType, progressDialog);
                }
                break;
            // Flag 1001 fails without a toast, unlike the other listed failure flags.
            case 1001:
                YybLoginManager.loggingIn = false;
                onLoginFailed(ret.flag);
                break;
            // Any flag not listed restarts the login flow with a new YybLoginManager that reports
            // to the same listener.
            default:
                new YybLoginManager(gameActivity).login(sdkListener);
                break;
        }
    }
    /**
     * Relation and wakeup notifications are ignored.
     */
    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // ret selects the branch. When it is 0, payState decides the outcome; otherwise ret.flag
        // does.
        if (ret.ret == 0) {//支付操作的返回码 0 表示成功 其它均表示失败
            // A wait dialog that dismisses itself after one second. It is only shown in the
            // branches that clear paying.
            TimeOutProgressDialog progressDialog = TimeOutProgressDialog.createWaitDialog(gameActivity, 1000L, new TimeOutProgressDialog.TimeOutListener() {
                @Override
                public void onTimeOut(TimeOutProgressDialog timeoutDialog) {
                    timeoutDialog.dismiss();
                }
            });

            switch (ret.payState) {
                // payState 0 and -1 are both treated as paid, so the order is sent to the server.
                case 0:
                case -1:
                    //  支付成功
                    YybPayManager.paying = false;
                    progressDialog.show();
                    LogUtils.logInfo(YybSdkHandler.class,"用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" +
                            ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                    // Joins the pay fields without separators. Only submitPayOrder's success
                    // result uses this string.
                    payInfo = ret.extendInfo + ret.realSaveNum + ret.payChannel + ret.provideState + ret.toString();
                    //拼接url充值
                    submitPayOrder();
                    break;
                // Cancel and failure report YSDK's own ret.msg, not the fixed payStateMsg set just
                // above.
                case 1:
                    //用户取消
                    YybPayManager.paying = false;
                    progressDialog.show();
                    Log.e("TAG", "取消支付" + ret.toString());
                    payStateMsg = "取消支付";
                    sendPayResult("fail", ret.msg, orderNo);
                    break;
                case 2:
                    //支付失败
                    YybPayManager.paying = false;
                    progressDialog.show();
                    Log.e("TAG", "支付失败" + ret.toString());
                    payStateMsg = "支付失败";
                    sendPayResult("fail", ret.msg, orderNo);
                    break;
                // Any other payState reports nothing, leaves paying set and never shows the
                // dialog.
                default:
                    break;
            }
        } else {
            TimeOutProgressDialog progressDialog = TimeOutProgressDialog.createWaitDialog(gameActivity, 1000L, new TimeOutProgressDialog.TimeOutListener() {
                @Override
                public void onTimeOut(TimeOutProgressDialog timeoutDialog) {
                    timeoutDialog.dismiss();
                }
            });
            // Every flag, listed or not, clears paying and reports a failure with a fixed message.
            // Only the message text differs between the cases.
            switch (ret.flag) {
                case 3100:
                    YybPayManager.paying = false;
                    progressDialog.show();
                    Log.e("TAG", "登陆态过期，请重新登陆：" + ret.toString());
                    payStateMsg = "登陆态过期，请重新登陆";
                    sendPayResult("fail", payStateMsg, orderNo);
                    break;
                case 4001:
                    YybPayManager.paying = false;
                    progressDialog.show();
                    Log.e("TAG", "YSDK 支付失败，用户取消" + ret.toString());
                    payStateMsg = "YSDK 支付失败，用户取消";
                    sendPayResult("fail", payStateMsg, orderNo);
                    break;
                case 4002:
                    YybPayManager.paying = false;
                    progressDialog.show();
                    Log.e("TAG", "YSDK 支付失败，参数错误" + ret.toString());
                    payStateMsg = "YSDK 支付失败，参数错误";
                    sendPayResult("fail", payStateMsg, orderNo);
                    break;
                default:
                    YybPayManager.paying = false;
                    progressDialog.show();
                    Log.e("TAG", "YSDK 支付异常" + ret.toString());
                    payStateMsg = "YSDK 支付异常";
                    sendPayResult("fail", payStateMsg, orderNo);
                    break;
            }
        }
    }
}
