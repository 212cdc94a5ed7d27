/*
 * Places a payment order with the backend, then pays through either YSDK recharge or a web page.
 * pay sets paying and calls createOrder. createOrder builds the order URL from the stored access
 * token and the URL-encoded order fields, shows a 30-second timeout dialog and requests JSON. A
 * code 1 response with an empty session, while YybLoginManager.useJdLogin is false, goes to
 * handleOrder for YSDK recharge. Any other code 1 response opens WebViewDialog at the session URL.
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

public class YybPayManager {
    /**
     * Records the chosen path, "yybPay" or "jdPay", and is set in handleResponse.
     */
    public static String payType;
    public static boolean paying;
    public static YybPayManager instance = null;
    public static String[] channelList = null;
    /**
     * accessToken and activity are static, so the latest constructor call decides them for every
     * instance.
     */
    static String accessToken;
    static Activity activity;
    private String orderUrl;
    private String orderNo;

    private Handler handler = new Handler(Looper.getMainLooper());

    public YybPayManager(Activity activity) {
        this.activity = activity;
        // Read at construction; createOrder uses whatever value this static held last.
        this.accessToken = PrefsStore.getInstance(activity).getString("access_token");
    }

    /**
     * Parses the amount, multiplies it by 10 and truncates toward zero. For example, "6.5" gives
     * "65" and "0.05" gives "0".
     */
    private String toFen(String amount) {
        String fen = String.valueOf((int) (Double.parseDouble(amount) * 10));
        return fen;
    }

    private void handleOrder(TimeOutProgressDialog dialog, double money, JSONObject result, SDKListener listener) {
        try {
            // Without order_no in result, the response is passed straight to the listener and no
            // recharge starts.
            if (result.getJSONObject("result").has("order_no")) {
                LogUtils.logInfo(YybPayManager.class,"openYybPay");
                //开始调用yyb支付代码
                orderNo = result.getJSONObject("result").getString("order_no");
                LogUtils.logInfo(YybPayManager.class,"order_no：" + orderNo);
                // The order number is also stored in YybSdkHandler.orderNo.
                YybSdkHandler.orderNo = orderNo;
                String amount = toFen(String.valueOf(money));
                ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("android.os.BinderProxy");
                // The dialog is closed before recharge starts. YybSdkHandler, built with the
                // caller's listener, is passed as the recharge callback.
                dialog.dismiss();
                YSDKApi.recharge("1", amount, false, null, orderNo,
                        new YybSdkHandler(activity, listener));
            } else {
                listener.onComplete(result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openWebPay(TimeOutProgressDialog dialog, String session, String order_no, final SDKListener listener) {
        dialog.dismiss();
        openWebView(session, order_no, new PayListener() {
            @Override
            public void onComplete(JSONObject result) {
                listener.onComplete(result);
            }
        });
    }

    /**
     * The parameters go through WebViewDialog's static fields, so they are set before the activity
     * starts. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
     * context rather than from an activity.
     */
    private static void openWebView(String url, String orderNo, PayListener payListener) {
        WebViewDialog.url = url;
        WebViewDialog.orderNo = orderNo;
        WebViewDialog.sdkListener = payListener;
        Intent intent = new Intent(activity.getApplicationContext(), WebViewDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }


    public void pay(double money, String goodsName, final String accountName, String orderId, String callBack, final String serverId,
                    final String roleId, String json, final SDKListener listener) {
        // Within this file, paying is reset only when the order response has a code other than 1.
        paying = true;
        createOrder(money, goodsName, accountName, orderId, callBack, serverId, roleId, json, listener);
    }

    public void createOrder(final double money, String goodsName, final String accountName, String orderId, String callBack, final String serverId,
                            final String roleId, String json, final SDKListener listener) {
        try {
            // Every value is URL-encoded as UTF-8, and accountName fills both Description and
            // Name.
            orderUrl = "https://api.sdk-service.example/index.php?r=order/orderCreate&access_token=" + URLEncoder.encode(accessToken, "utf-8") + "&Amount=" + URLEncoder.encode(String.valueOf(money), "utf-8")
                    + "&NotifyUrl=" + URLEncoder.encode(callBack, "utf-8") + "&Code=" + URLEncoder.encode(orderId, "utf-8") + "&Player=" + URLEncoder.encode(roleId, "utf-8") + "&Server=" + URLEncoder.encode(serverId, "utf-8") + "&remark=" + URLEncoder.encode(goodsName, "utf-8") +
                    "&Description=" + URLEncoder.encode(accountName, "utf-8") + "&Name=" + URLEncoder.encode(accountName, "utf-8") + "&EXT=" + URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final TimeOutProgressDialog timeOutDialog = TimeOutProgressDialog.create(activity, 30 * 1000, new TimeOutProgressDialog.TimeOutListener() {
            @Override
            public void onTimeOut(TimeOutProgressDialog dialog) {
                ToastUtils.showToast(activity, "连接超时,请检查下网络!");
            }
        });
        timeOutDialog.show();

        HttpUtils.requestJson(activity, orderUrl, null, new HttpUtils.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            private void handleResponse(JSONObject result) {
                try {
                    int code = result.getInt("code");
                    if (code == 1) {
                        // An empty session selects YSDK recharge only while JD login is off. A
                        // non-empty session, or JD login on, opens the session URL as a web page.
                        if (TextUtils.isEmpty(result.getJSONObject("result").getString("session")) && !YybLoginManager.useJdLogin) {
                            payType = "yybPay";
                            // This branch writes amount and desc to PrefsStore, while the web
                            // branch writes orderNo and amount to SpUtils.
                            PrefsStore.getInstance(activity).putString("amount", String.valueOf(money));
                            PrefsStore.getInstance(activity).putString("desc", accountName);
                            handleOrder(timeOutDialog, money, result, listener);
                        } else {
                            payType = "jdPay";
                            String url = result.getJSONObject("result").getString("session");
                            // On this path a missing order_no throws JSONException, which is only
                            // printed.
                            SpUtils.putString(activity, "orderNo", result.getJSONObject("result").getString("order_no"));
                            SpUtils.putString(activity, "amount", String.valueOf(money));
                            openWebPay(timeOutDialog, url, result.getJSONObject("result").getString("order_no"), listener);
                        }
                    } else {

                        // The dialog closes before ErrorHandler reports the error, and only then
                        // is paying cleared.
                        timeOutDialog.dismiss();
                        ErrorHandler.handleError(handler, activity, result);
                        paying = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
