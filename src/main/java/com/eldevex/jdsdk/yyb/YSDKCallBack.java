/*
 * Connects YSDK's crash-report, payment and login callbacks to one SDKListener, reporting login
 * and payment results as JSONObjects through onComplete. A successful YSDK login chains two GET
 * requests to the game server: the first checks the open id and key, and the second authorizes a
 * username built from login type plus open id. That second step then stores the returned access
 * token and may retry a failed order saved earlier. After a successful payment the server is asked
 * to confirm the order; some failure codes save the order and user id in PrefsStore so that the
 * next login by the same user retries it. All state sits in static fields, so the constructor must
 * run before any callback.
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
import com.eldevex.jdsdk.utils.HttpRequest;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.PrefsStore;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有YSDK回调封装类
 */
public class YSDKCallBack implements BuglyListener, PayListener, UserListener {
    private String msg;
    /**
     * Activity from the latest constructor call; static, so it is shared by every instance and by
     * the static login helpers.
     */
    private static Activity me;
    /**
     * Receives every onComplete in this class; it is replaced by each new instance, so only the
     * last-created listener hears results.
     */
    private static SDKListener listener;
    /**
     * Bound to the main looper so that ErrorHandler dialogs and the runnable posted in
     * replacementOrder run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Order number reported in every payment callback and sent in the confirmation query; nothing
     * in this class assigns it, so it must be set before YSDK reports a payment.
     */
    public static String jd_orderId;
    private static String amount;
    /**
     * These credential fields are overwritten on each successful login and again from
     * YSDKApi.getLoginRecord before each order query.
     */
    private static String openId;
    private static String openkey;
    private static String payToken;
    private static String refreshToken;
    private static String game_id;
    private static String desc;
    private static String info;
    private static String errorInfo;
    private static String pf;
    private static String pfKey;
    /**
     * Set only by ordinaryLogin as login type followed by open id; payFail stores it under
     * yybOrderFailUser.
     */
    private static String username;
    /**
     * Read once in the constructor and appended to order queries without URL encoding; YYBJdLogin
     * reads its own local copy.
     */
    private static String debugtype;

    /**
     * Overwrites the static Activity and listener, so creating a second instance redirects all
     * later callbacks to the new pair.
     */
    public YSDKCallBack(Activity me, SDKListener listener) {
        YSDKCallBack.me = me;
        YSDKCallBack.listener = listener;
        debugtype = MetaDataReader.getMetaData(me, "DEBUG_TYPE");
    }

    /**
     * No extra crash message is supplied to the crash reporter.
     */
    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    /**
     * Returns an empty array rather than null as the extra crash data.
     */
    @Override
    public byte[] OnCrashExtDataNotify() {
        return new byte[0];
    }

    /**
     * ret 0 means YSDK finished the payment flow, and payState then chooses the case; any other
     * ret is classified by flag. Each handled case clears YybPay.isPay and shows the wait dialog.
     * A payState other than 0, -1, 1 or 2 matches no case, so it leaves isPay unchanged and sends
     * nothing to the listener.
     */
    @Override
    public void OnPayNotify(PayRet payRet) {
        // 支付回调
        if (payRet.ret == 0) {
            //弹出自定义等待支付对话框
            final CoolProgressBarDialog coolProgressBarDialog = CoolProgressBarDialog.createWaitDialog(me, 1000, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    dialog.dismiss();
                }
            });
            //支付成功情况判断
            switch (payRet.payState) {
                // Both 0 and -1 are treated as paid, but success is reported only after the server
                // confirms the order in getJDResult.
                case 0:
                case -1:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    LogUtils.logInfo(YSDKCallBack.class, "用户支付成功，支付金额" + payRet.realSaveNum
                            + ";使用渠道：" + payRet.payChannel
                            + ";发货状态：" + payRet.provideState
                            + ";业务类型：" + payRet.extendInfo
                            + ";建议查询余额：" + payRet.toString());
                    // Fields are joined with no separator and later become the info of a success
                    // callback.
                    info = payRet.extendInfo + payRet.realSaveNum + payRet.payChannel + payRet.provideState + payRet.toString();
                    //向服务器查询支付结果并通知用户
                    getJDResult();
                    break;
                case 1:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    Log.e("TAG", "取消支付" + payRet.toString());
                    //取消支付
                    errorInfo = "取消支付";
                    // The cancel and failure cases pass YSDK's own msg as info; errorInfo is only
                    // stored.
                    payCallback("fail", payRet.msg, jd_orderId);
                    break;
                case 2:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    Log.e("TAG", "支付失败" + payRet.toString());
                    //支付失败
                    errorInfo = "支付失败";
                    payCallback("fail", payRet.msg, jd_orderId);
                    break;
            }
        } else {
            //弹出自定义等待支付对话框
            final CoolProgressBarDialog coolProgressBarDialog = CoolProgressBarDialog.createWaitDialog(me, 1000, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    dialog.dismiss();
                }
            });
            //其它错误展示
            switch (payRet.flag) {
                case 3100:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    Log.e("TAG", "登陆态过期，请重新登陆：" + payRet.toString());
                    errorInfo = "登陆态过期，请重新登陆";
                    payCallback("fail", errorInfo, jd_orderId);
                    break;
                case 4001:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    Log.e("TAG", "YSDK 支付失败，用户取消" + payRet.toString());
                    //支付失败
                    errorInfo = "YSDK 支付失败，用户取消";
                    payCallback("fail", errorInfo, jd_orderId);
                    break;
                case 4002:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    Log.e("TAG", "YSDK 支付失败，参数错误" + payRet.toString());
                    //支付失败
                    errorInfo = "YSDK 支付失败，参数错误";
                    payCallback("fail", errorInfo, jd_orderId);
                    break;
                default:
                    YybPay.isPay = false;
                    coolProgressBarDialog.show();
                    Log.e("TAG", "YSDK 支付异常" + payRet.toString());
                    //支付失败
                    errorInfo = "YSDK 支付异常";
                    payCallback("fail", errorInfo, jd_orderId);
                    break;
            }
        }
    }

    //获取通知用户 支付结果
    private void getJDResult() {
        // Credentials are re-read from YSDK's login record instead of the fields filled in
        // OnLoginNotify, so the query uses whatever YSDK currently holds.
        try {
            UserLoginRet loginRet = new UserLoginRet();
            YSDKApi.getLoginRecord(loginRet);
            amount = PrefsStore.getInstance(me).getString("amount");
            openId = loginRet.open_id;
            payToken = loginRet.getPayToken();
            openkey = loginRet.getAccessToken();
            refreshToken = loginRet.getRefreshToken();
            pf = loginRet.pf;
            pfKey = loginRet.pf_key;
            String url = "";
            // Both login types send the same parameters, except that "qq" puts the pay token in
            // pay_token while "wx" puts the refresh token there. Any other whoLogin leaves url
            // empty.
            if (YybAuth.whoLogin.equals("qq")) {
                url = "https://api.gamesdk.example/" + "index.php?r=order/payorderforyyb&" +
                        "access_token=" + URLEncoder.encode(YybPay.access_token, "utf-8") +
                        "&order_no=" + URLEncoder.encode(jd_orderId, "utf-8") +
                        "&logintype=" + URLEncoder.encode(YybAuth.whoLogin, "utf-8") +
                        "&openid=" + URLEncoder.encode(openId, "utf-8") +
                        "&openkey=" + URLEncoder.encode(openkey, "utf-8") +
                        "&pay_token=" + URLEncoder.encode(payToken, "utf-8") +
                        "&pf=" + URLEncoder.encode(pf, "utf-8") +
                        "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") +
                        "&debugtype=" + debugtype;
            } else if (YybAuth.whoLogin.equals("wx")) {
                url = "https://api.gamesdk.example/" + "index.php?r=order/payorderforyyb&" +
                        "access_token=" + URLEncoder.encode(YybPay.access_token, "utf-8") +
                        "&order_no=" + URLEncoder.encode(jd_orderId, "utf-8") +
                        "&logintype=" + URLEncoder.encode(YybAuth.whoLogin, "utf-8") +
                        "&openid=" + URLEncoder.encode(openId, "utf-8") +
                        "&openkey=" + URLEncoder.encode(openkey, "utf-8") +
                        "&pay_token=" + URLEncoder.encode(refreshToken, "utf-8") +
                        "&pf=" + URLEncoder.encode(pf, "utf-8") +
                        "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") +
                        "&debugtype=" + debugtype;
            }
            HttpRequest.get(url, new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Server code 1 confirms the order, and the saved payment details go out
                        // as a success.
                        if (jsonObject.getInt("code") == 1) {
                            payCallback("success", info, jd_orderId);
                        } else {
                            desc = PrefsStore.getInstance(me).getString("desc");
                            // Codes 20000002 and 20000001 go through payFail, which also saves the
                            // order for a retry at the next login; any other code reports the
                            // server's message as a plain failure.
                            if (jsonObject.getInt("code") == 20000002) {
                                //充值失败，您购买的"xxx"发货失败，请重新登录游戏，引导发货完成
                                payFail("充值失败，您购买的" + "\"" + desc + "\"" + "发货失败，请重新登录游戏，引导发货完成");
                            } else if (jsonObject.getInt("code") == 20000001) {
                                //充值失败，您购买的"xxx"充值未到账，请重新登录游戏，引导充值完成
                                payFail("充值失败，您购买的" + "\"" + desc + "\"" + "充值未到账，请重新登录游戏，引导充值完成");
                            } else {
                                payCallback("fail", jsonObject.optString("message"), jd_orderId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        payCallback("fail", "json解析错误", jd_orderId);
                    }
                    LogUtils.logInfo(YSDKCallBack.class, "jsonObject：" + jsonObject);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值失败 回调发货 错误信息 弹窗提示 和存储
     *
     * @param desc 字符串拼接
     */
    private void payFail(String desc) {
        //通知支付失败
        payCallback("fail", desc, jd_orderId);
        //充值失败，把用户ID存到sp里(登录成功时判断是否需要补发)
        String orderFailUserId = PrefsStore.getInstance(me).getString("login_user_id");
        // login_user_id was written by the last successful ordinaryLogin; copying it here lets
        // ordinaryLogin match a later login against the user who paid.
        PrefsStore.getInstance(me).putString("orderFailUserId", orderFailUserId);
        //sp存储充值失败的jd_订单号,存储充值失败用户名,用于登录后补发
        PrefsStore.getInstance(me).putString("yybJdOrderID", jd_orderId);
        PrefsStore.getInstance(me).putString("yybOrderFailUser", username);
        //弹出错误信息框
        ErrorHandler.showMessage(mHandler, me, desc);
    }

    /**
     * 通知用户 支付结果
     *
     * @param status 支付状态
     * @param info   状态信息
     */
    private static void payCallback(String status, String info, String order_no) {
        JSONObject json = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            if (status.equals("success")) {
                json.put("code", "1");
            } else if (status.equals("fail")) {
                json.put("code", "0");
            }
            json.put("message", status);
            json.put("info", info);
            result.put("order_no", order_no);
            json.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onComplete(json);
    }

    //登录回调判断
    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        switch (userLoginRet.flag) {
            case 0://登录成功
                LogUtils.logInfo(YSDKCallBack.class, "loginSuccess：" + userLoginRet);
                openId = userLoginRet.open_id;
                pf = userLoginRet.pf;
                pfKey = userLoginRet.pf_key;
                openkey = userLoginRet.getAccessToken();
                LogUtils.logInfo(YSDKCallBack.class, "authorizeLoginPf：" + pfKey);
                payToken = userLoginRet.getPayToken();
                refreshToken = userLoginRet.getRefreshToken();
                msg = userLoginRet.msg;
                //登录成功，游戏的逻辑的处理
                YYBJdLogin(me, openId, openkey, YybAuth.whoLogin);
                LogUtils.logInfo(YSDKCallBack.class, "登录成功");
                break;
            case 1001://用户取消授权
                YybAuth.isLogin = false;
                Toast.makeText(me, "用户取消授权，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 1002://登录失败
                YybAuth.isLogin = false;
                Toast.makeText(me, "QQ登录失败，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 1003:
                YybAuth.isLogin = false;
                Toast.makeText(me, "QQ登录异常，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 1004:
                YybAuth.isLogin = false;
                Toast.makeText(me, "手机未安装手Q，请安装后重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 1005:
                YybAuth.isLogin = false;
                Toast.makeText(me, "手机手Q版本太低，请升级后重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 2000:
                YybAuth.isLogin = false;
                Toast.makeText(me, "手机未安装微信，请安装后重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 2001:
                YybAuth.isLogin = false;
                Toast.makeText(me, "手机微信版本太低，请升级后重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 2002:
                YybAuth.isLogin = false;
                Toast.makeText(me, "用户取消微信授权，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 2003:
                YybAuth.isLogin = false;
                Toast.makeText(me, "用户拒绝了微信授权，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 2004:
                YybAuth.isLogin = false;
                Toast.makeText(me, "微信登录失败，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 3100:
                YybAuth.isLogin = false;
                Toast.makeText(me, "您尚未登录或者之前的登录已过期，请重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            case 3101:
                YybAuth.isLogin = false;
                Toast.makeText(me, "您的账号没有进行实名认证，请实名认证后重试",
                        Toast.LENGTH_LONG).show();
                failCallBack(userLoginRet.flag);
                break;
            default:
                YybAuth yybAuth = new YybAuth(me);
                yybAuth.action(listener);
                break;
        }
    }

    /**
     * 用腾讯登录结果登录服务器
     */
    public static void YYBJdLogin(final Context context, String openId, String openkey, final String whoLogin) {
        //游戏参数配置
        game_id = MetaDataReader.getMetaData(me, "JDAppId");
        String debugtype = MetaDataReader.getMetaData(me, "DEBUG_TYPE");
        //进行登录请求
        String url = "https://api.gamesdk.example/" + "index.php?r=user/getuserforandroid&type=yingyongbao&" +
                "logintype=" + whoLogin + "&gameid=" + game_id + "&openkey=" + Uri.encode(openkey) +
                "&openid=" + Uri.encode(openId) + "&debugtype=" + debugtype + "&imei=" + DeviceUtil.getImei(me);
        HttpRequest.get(url, new HttpRequest.HttpCallback() {
            @Override
            public void onResponse(String result) {
                LogUtils.logInfo(YSDKCallBack.class, "loginResult：" + result);
                //第一步登录失败则登录失败
                JSONObject check = null;
                try {
                    check = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (check == null || check.optInt("code") != 1) {
                    YybAuth.isLogin = false;
                    failCallBack(-1);
                    return;
                }
                //第一步登录成功后登录普通用户登录
                ordinaryLogin(context, whoLogin, openId);
            }
        });
    }

    /**
     * 登录成功后调用普通用户登录
     */
    private static void ordinaryLogin(final Context context, String whoLogin, String openId) {
        // For example, login type "qq" and open id "ABC" give username "qqABC"; the open id itself
        // is sent as the password with auto_register=true.
        username = whoLogin + openId;
        String package_id = MetaDataReader.getMetaData(me, "JDChannelId");
        try {
            String url = "https://api.gamesdk.example/" + "index.php?r=auth/Authorize&username=" + Uri.encode(username) +
                    "&password=" + Uri.encode(openId) + "&game_id=" + game_id + "&package_id=" + package_id +
                    "&auto_register=true&imei=" + DeviceUtil.getImei(me).trim();
            HttpRequest.get(url, new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Both branches clear YybAuth.isLogin, which marks the login attempt as
                        // finished. The listener is told of success before access_token is saved,
                        // so a listener that reads PrefsStore inside onComplete still sees the
                        // previous token.
                        if (jsonObject.getInt("code") == 1) {
                            YybAuth.isLogin = false;
                            String access_token = jsonObject.getJSONObject("result").getString("access_token");
                            jsonObject.put("message", "success");
                            listener.onComplete(jsonObject);
                            PrefsStore.getInstance(me).putString("access_token", access_token);
                            PrefsStore.getInstance(me).putString("token_type", "1");

                            //判断充值失败后是否需要补发--如果user_id登录成功后是相同用户则调用补订单请求
                            PrefsStore.getInstance(me).putString("login_user_id", jsonObject.getJSONObject("result").getString("user_id"));
                            String user_id = jsonObject.getJSONObject("result").getString("user_id");
                            String orderFailUserId = PrefsStore.getInstance(me).getString("orderFailUserId");
                            LogUtils.logInfo(YSDKCallBack.class, "orderFailUserId：" + orderFailUserId);
                            // A retry needs three things: a saved order id, a non-empty
                            // failed-user id, and that id equal to the user who just logged in.
                            // For example, if a failure saved "42", a login as user 42 retries the
                            // order, while user 43 leaves it saved.
                            if (PrefsStore.getInstance(me).contains("yybJdOrderID") && !TextUtils.isEmpty(orderFailUserId) && user_id.equals(orderFailUserId)) {
                                String yybJdOrderID = PrefsStore.getInstance(me).getString("yybJdOrderID");
                                //充值失败，正在补单......
                                LogUtils.logInfo(YSDKCallBack.class, "充值失败，正在补单......");
                                replacementOrder(access_token, yybJdOrderID);
                            } else {
                                LogUtils.logInfo(YSDKCallBack.class, "正常");
                            }
                            ErrorHandler.handleSuccess(mHandler, context, jsonObject);
                        } else {
                            // On a server rejection the server's code goes out as errorCode, after
                            // ErrorHandler has handled the response.
                            YybAuth.isLogin = false;
                            ErrorHandler.handleError(mHandler, context, jsonObject);
                            failCallBack(jsonObject.getInt("code"));
                        }
                    } catch (Exception e) {
                        // Any parse failure or missing field in the authorization reply reports
                        // errorCode -1.
                        e.printStackTrace();
                        failCallBack(-1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登陆失败回调方法
    private static void failCallBack(final int flag) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", "fail");
            json.put("errorCode", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onComplete(json);
    }

    /**
     * 腾讯支付失败时补发调用
     *
     * @param access_token       登录后返回的access_token
     * @param replacementOrderId 补发的订单号
     */
    private static void replacementOrder(String access_token, String replacementOrderId) {
        try {
            UserLoginRet loginRet = new UserLoginRet();
            YSDKApi.getLoginRecord(loginRet);
            amount = PrefsStore.getInstance(me).getString("amount");
            openId = loginRet.open_id;
            payToken = loginRet.getPayToken();
            openkey = loginRet.getAccessToken();
            refreshToken = loginRet.getRefreshToken();
            pf = loginRet.pf;
            pfKey = loginRet.pf_key;
            String url = "";
            // As in getJDResult, "wx" sends the refresh token in pay_token.
            if (YybAuth.whoLogin.equals("qq")) {
                url = "https://api.gamesdk.example/" + "index.php?r=order/payorderforyyb&" +
                        "access_token=" + URLEncoder.encode(access_token, "utf-8") +
                        "&order_no=" + URLEncoder.encode(replacementOrderId, "utf-8") +
                        "&logintype=" + URLEncoder.encode(YybAuth.whoLogin, "utf-8") +
                        "&openid=" + URLEncoder.encode(openId, "utf-8") +
                        "&openkey=" + URLEncoder.encode(openkey, "utf-8") +
                        "&pay_token=" + URLEncoder.encode(payToken, "utf-8") +
                        "&pf=" + URLEncoder.encode(pf, "utf-8") +
                        "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") +
                        "&debugtype=" + debugtype;
            } else if (YybAuth.whoLogin.equals("wx")) {
                url = "https://api.gamesdk.example/" + "index.php?r=order/payorderforyyb&" +
                        "access_token=" + URLEncoder.encode(access_token, "utf-8") +
                        "&order_no=" + URLEncoder.encode(replacementOrderId, "utf-8") +
                        "&logintype=" + URLEncoder.encode(YybAuth.whoLogin, "utf-8") +
                        "&openid=" + URLEncoder.encode(openId, "utf-8") +
                        "&openkey=" + URLEncoder.encode(openkey, "utf-8") +
                        "&pay_token=" + URLEncoder.encode(refreshToken, "utf-8") +
                        "&pf=" + URLEncoder.encode(pf, "utf-8") +
                        "&pfkey=" + URLEncoder.encode(pfKey, "utf-8") +
                        "&debugtype=" + debugtype;
            }
            HttpRequest.get(url, new HttpRequest.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // On success the saved order and user name are removed. orderFailUserId
                        // stays, but without yybJdOrderID the check in ordinaryLogin blocks
                        // another retry.
                        if (jsonObject.getInt("code") == 1) {
                            LogUtils.logInfo(YSDKCallBack.class, "补发成功");
                            PrefsStore.getInstance(me).remove("yybJdOrderID");
                            PrefsStore.getInstance(me).remove("yybOrderFailUser");
                        } else {
                            LogUtils.logInfo(YSDKCallBack.class, "补发失败");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String kf = PrefsStore.getInstance(me).getString("kf");
                                    desc = PrefsStore.getInstance(me).getString("desc");
                                    ErrorHandler.showMessage(mHandler, me, "您上次购买的" + "\"" + desc + "\"" + "，订单号为：" + replacementOrderId + "补单失败，请联系游戏客服(客服QQ：" + kf + ")，我们客服会为您进行补单操作。");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A parse error is the only path here that reaches the listener, as a
                        // payment failure for the retried order.
                        e.printStackTrace();
                        payCallback("fail", "json解析错误", replacementOrderId);
                    }
                    LogUtils.logInfo(YSDKCallBack.class, "jsonObject：" + jsonObject);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wakeup notifications are accepted and ignored.
     */
    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    /**
     * Relation query results are accepted and ignored.
     */
    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }
}
