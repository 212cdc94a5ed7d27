/*
 * Creates an order on the server and sends the player down one of two payment paths. action sets
 * isPay and calls yybPay. yybPay builds an order/orderCreate URL from URL-encoded arguments and
 * the stored token, shows a 30 second CoolProgressBarDialog and requests the JSON. On code 1, an
 * empty session while isJDLogin is false goes to openYybPay, which starts a YSDK recharge.
 * Otherwise openJdPay passes the session and order number to WebViewDialog through its static
 * fields. Other codes dismiss the dialog, go to ErrorHandler and clear isPay.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alteto.reportsdk.utils.HttpUtils;
import com.alteto.reportsdk.utils.LogUtils;
import com.alteto.reportsdk.utils.SpUtils;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.listener.PayListener;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.tencent.ysdk.api.YSDKApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class YybPay {
    static Activity me;
    private String url;

    public static boolean isPay = false;

    /**
     * Static, so each new YybPay reloads the token that every instance and openYybPay share.
     */
    static String access_token, amount;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String jd_orderId; //京点订单
    /**
     * Static fields shared across instances; yybPay overwrites payChannel on every successful
     * order reply.
     */
    public static String[] order = null;
    public static String payChannel;
    public static YybPay yybPay = null;

    public YybPay(Activity activity) {
        this.me = activity;
        // The token is read once here. A token stored later is only seen after a new instance is
        // made.
        this.access_token = PrefsStore.getInstance(activity).getString("access_token");
    }

    /**
     * 请求订单接口
     *
     * @param Amount    游戏定义的充值金额
     * @param remark    游戏订单备注
     * @param Name      游戏定义的充值金额名称
     * @param Code      游戏定义的充值金额标识
     * @param NotifyUrl 游戏发货通知地址
     * @param Server    游戏服标识
     * @param Player    游戏标识
     * @param EXT       扩展参数
     * @param listener  接口返回结果的回调
     */
    public void action(double Amount, String remark, String Name, String Code, String NotifyUrl, String Server, String Player, String EXT, SDKListener listener) throws Exception {
        isPay = true;
        yybPay(Amount, remark, Name, Code, NotifyUrl, Server, Player, EXT, listener);
    }

    public void yybPay(final double Amount, final String remark, final String Name, String Code, String NotifyUrl, String Server, String Player, String EXT, final SDKListener listener) throws JSONException, UnsupportedEncodingException {

        try {
            // Name is sent twice, as Description and as Name. Amount goes through String.valueOf,
            // so 6 is sent as 6.0.
            url = "https://api.gameplatform.example/index.php?r=order/orderCreate&access_token=" + URLEncoder.encode(access_token, "utf-8") + "&Amount=" + URLEncoder.encode(String.valueOf(Amount), "utf-8") + "&NotifyUrl=" + URLEncoder.encode(NotifyUrl, "utf-8") + "&Code=" + URLEncoder.encode(Code, "utf-8") + "&Player=" + URLEncoder.encode(Player, "utf-8") + "&Server=" + URLEncoder.encode(Server, "utf-8") + "&remark=" + URLEncoder.encode(remark, "utf-8") + "&Description=" + URLEncoder.encode(Name, "utf-8") + "&Name=" + URLEncoder.encode(Name, "utf-8") + "&EXT=" + URLEncoder.encode(EXT, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final CoolProgressBarDialog dialog = CoolProgressBarDialog.createProgressDialog(me, 30 * 1000, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(me, "连接超时,请检查下网络!");
            }
        });
        dialog.show();

        HttpUtils.requestJson(me, url, null, new HttpUtils.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {

                LogUtils.logInfo(YybPay.class, "json:" + json.toString());

                try {
                    int code = json.getInt("code");
                    if (code == 1) {
                        // While isJDLogin is true, the web path is taken even when session is
                        // empty.
                        if (TextUtils.isEmpty(json.getJSONObject("result").getString("session")) && !YybAuth.isJDLogin) {//应用宝通道
                            payChannel = "yybPay";
                            // This path saves the amount and description through PrefsStore. The
                            // web path saves the order number and amount through SpUtils.
                            PrefsStore.getInstance(me).putString("amount", String.valueOf(Amount));
                            PrefsStore.getInstance(me).putString("desc", Name);
                            openYybPay(dialog, Amount, json, listener);
                        } else {//请求的是京点通道
                            payChannel = "jdPay";
                            String session = json.getJSONObject("result").getString("session");
                            SpUtils.putString(me, "orderNo", json.getJSONObject("result").getString("order_no"));
                            SpUtils.putString(me, "amount", String.valueOf(Amount));
                            openJdPay(dialog, session, json.getJSONObject("result").getString("order_no"), listener);
                        }
                    } else {
                        dialog.dismiss();
                        ErrorHandler.handleError(mHandler, me, json);
                        isPay = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @describe 打开京点通道
     */
    private void openJdPay(final CoolProgressBarDialog dialog, String session, String order_no, final SDKListener listener) {
        // Closed before the WebView Activity starts, because that Activity shows its own dialog
        // when the check runs.
        dialog.dismiss();

        openPay(session, order_no, new PayListener() {
            @Override
            public void onComplete(JSONObject json) {
                listener.onComplete(json);
            }
        });
    }

    /**
     * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required by Android.
     */
    private static void openPay(String url, String order_no, PayListener payListener) {
        WebViewDialog.url = url;
        WebViewDialog.orderNo = order_no;
        WebViewDialog.sdkListener = payListener;
        Intent intent = new Intent(JDSDK.mActivity.getApplicationContext(), WebViewDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JDSDK.mActivity.getApplicationContext().startActivity(intent);
    }

    /**
     * @describe 打开应用宝通道
     */
    private void openYybPay(final CoolProgressBarDialog dialog, final double Amount, final JSONObject json, final SDKListener listener) {
        try {
            // Without order_no, the raw reply goes to the listener and no recharge starts. The
            // progress dialog stays up on this branch until its 30 second timeout.
            if (json.getJSONObject("result").has("order_no")) {
                LogUtils.logInfo(YybPay.class, "openYybPay");
                jd_orderId = json.getJSONObject("result").getString("order_no");
                LogUtils.logInfo(YybPay.class, "order_no：" + jd_orderId);

                // Stored on a static field of YSDKCallBack before the recharge starts, so the
                // callback can read it.
                YSDKCallBack.jd_orderId = jd_orderId;

                final String amountText = Amount + "";
                // Example: Amount 6.0 gives the text 6.0, which dealAmount turns into 60.
                final String ysdkAmount = dealAmount(amountText);

                final ActivityManager am = (ActivityManager) me.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses("android.os.BinderProxy");

                dialog.dismiss();

                YSDKApi.recharge("1", ysdkAmount, false, null, jd_orderId, new YSDKCallBack(me, listener));

            } else {
                listener.onComplete(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void errorCallback(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            result.put("message", "{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by 10 and truncates toward zero. So 12.5 gives 125, and 1.25 gives 12.5 and then
     * 12.
     */
    private String dealAmount(String amountText) {

        double amt = Double.parseDouble(amountText);
        int transAmount = (int) (amt * 10);
        return String.valueOf(transAmount);
    }
}
