/*
 * Reports app events (install, startup, register, login, payment start and payment) to a tracking
 * endpoint as URL-encoded JSON in a query string. Each public report method stores the event's
 * fields in static state and calls postSDKData. On API 23 and up, postSDKData parks the event name
 * until READ_PHONE_STATE is granted; otherwise it builds the payload through getAllData and sends
 * it with requestData. dealResult reads the server message to retry installs and payments and to
 * track whether a payment start is open. initReport must run first, because every post needs
 * appKey, and the host Activity must forward permission results to onRequestPermissionsResult.
 */
package com.alteto.reportsdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alteto.reportsdk.utils.AdvertisingIdClient;
import com.alteto.reportsdk.utils.CommonUtil;
import com.alteto.reportsdk.utils.HttpUtils;
import com.alteto.reportsdk.utils.LogUtils;
import com.alteto.reportsdk.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HodoTrack {

    private static final String HOST = "https://track.example";

    /**
     * 应用key
     */
    private static String appKey;
    /**
     * 支付相关的充值金额
     */
    private static String mAmount;
    /**
     * 支付相关的订单号
     */
    private static String mOrderNum;
    /**
     * 支付相关的用户id，注册和登录都需要这个字段
     */
    private static String mGameUserId;
    /**
     * 包ID，不为空时随数据上报
     */
    private static String packageId;
    /**
     * Set true when a STARTPAY report gets a success reply and false when a PAYMENT report does;
     * requestData drops PAYMENT reports while it is false, so a payment is only sent after a
     * confirmed start.
     */
    private static boolean hasStartPay;

    public static final String INSTALL = "install";
    public static final String REGISTER = "register";
    public static final String LOGIN = "login";
    public static final String PAYMENT = "payment";
    public static final String STARTUP = "startup";
    public static final String STARTPAY = "startpay";

    /**
     * Each flag is set once the matching method has called postSDKData, whether the report was
     * sent or deferred to wait for permission.
     */
    public static boolean isJDInitReport = false;
    public static boolean isJDStartPayReport = false;
    public static boolean isJDRegisterReport = false;
    public static boolean isJDLoginReport = false;

    /**
     * Event name of the latest payload passed to requestData.
     */
    public static String what;
    /**
     * Advertising id put in every payload; stays empty when initReport is called without packageId
     * or when the id lookup throws.
     */
    static String adid = "";
    /**
     * 失败后最多重发的次数
     */
    private static final int MAX_RESENDS = 3;
    /**
     * Shared by INSTALL and PAYMENT retries and reset by any success reply; with MAX_RESENDS 3 the
     * checks pass at 0, 1 and 2, so a run of failures gets at most three retries.
     */
    private static int resends;
    /**
     * 等待READ_PHONE_STATE权限的上报
     */
    private static final List<String> pendingReports = new ArrayList<String>();

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that initializes
     * this class; message 1 carries the advertising id into the static field.
     */
    private static Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 1:  
                    adid = (String)msg.obj;  
                    break;  
            }  
        }  
    };

    /**
     * 初始化上报
     */
    public static void initReport(final Activity activity, String appKey) {
        HodoTrack.appKey = appKey;
        isFirst(activity);
        isJDInitReport = true;
    }
    
    /**
     * 初始化上报，并获取 谷歌广告id
     */
    public static void initReport(final Activity activity, String appKey, String packageId) {
        HodoTrack.appKey = appKey;
        HodoTrack.packageId = packageId;
        // The lookup runs off the calling thread. The id message and the reporting runnable go to
        // the same handler queue in that order, so isFirst runs after adid is stored, or with the
        // old value if the lookup threw.
        new Thread(new Runnable() {  
            public void run() {
                try {  
                    String adid = AdvertisingIdClient.getGoogleAdId(activity);//通过方法拿到广告id
                    Message msg = handler.obtainMessage();  
                    msg.obj=adid;  
                    msg.what=1;  
                    handler.sendMessage(msg); 
                } catch (Exception e) {  
                    e.printStackTrace();
                }  
                //广告id取到后再上报
                handler.post(new Runnable() {
                    public void run() {
                        // Here adid is the static field, because the local declared in the try
                        // block is out of scope.
                        LogUtils.logInfo(HodoTrack.class, "adid："+adid);
                        isFirst(activity);
                    }
                });
            }  
        }).start(); 
    }

    /**
     * 是否第一次在本机上使用
     */
    private static void isFirst(Activity activity) {
        // The flag is cleared before posting, so INSTALL is chosen only the first time; a failed
        // install request is retried only through dealResult.
        boolean isFirst = SpUtils.getBoolean(activity, "isFirst", true);
        LogUtils.logInfo(HodoTrack.class, "isFirst："+isFirst);
        if (isFirst) {
            SpUtils.putBoolean(activity, "isFirst", false);
            //INSTALL标记安装触发
            postSDKData(INSTALL, activity);
        } else {
            //STARTUP标记启动触发
            postSDKData(STARTUP, activity);
        }
    }

    /**
     * 支付上传数据
     * 
     * @param amount
     *            充值金额
     * @param ordernum
     *            订单号
     * @return 当前是否有已发起但尚未完成上报的支付
     */
    public static boolean paymentReport(Activity activity, String amount, String ordernum,
            String game_user_id) {
        mAmount = amount;
        LogUtils.logInfo(HodoTrack.class, "mAmount"+mAmount);
        mOrderNum = ordernum;
        LogUtils.logInfo(HodoTrack.class, "mOrderNum"+mOrderNum);
        mGameUserId = game_user_id;
        LogUtils.logInfo(HodoTrack.class, "mGameUserId"+mGameUserId);
        // The returned flag is read after postSDKData returns, so it shows whatever dealResult has
        // set by then, not necessarily the reply to this payment.
        postSDKData(PAYMENT, activity);
        return hasStartPay;
    }

    /**
     * 支付发起上传数据
     * 
     * @param amount
     * @param ordernum
     */
    public static void startpayReport(Activity activity, String amount, String ordernum,
            String game_user_id) {
        mAmount = amount;
        mOrderNum = ordernum;
        mGameUserId = game_user_id;
        postSDKData(STARTPAY, activity);
        isJDStartPayReport = true;
    }

    /**
     * 注册上传数据
     */
    public static void resgisterReport(Activity activity, String game_user_id) {
        mGameUserId = game_user_id;
        postSDKData(REGISTER, activity);
        isJDRegisterReport = true;
    }

    /**
     * 登录上传数据
     */
    public static void loginReport(Activity activity, String game_user_id) {
        mGameUserId = game_user_id;
        postSDKData(LOGIN, activity);
        isJDLoginReport = true;
    }

    /**
     * 注销本sdk
     */
    public static void exitSDK() {
        // After this, every report call throws in postSDKData until initReport sets appKey again;
        // adid, hasStartPay and the pending list are kept.
        appKey = null;
        mAmount = null;
        mOrderNum = null;
        mGameUserId = null;
        packageId = null;
    }

    /**
     * 在宿主的Activity的{
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     * }中调用
     */
    public static void onRequestPermissionsResult(Activity activity, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //补发等待权限的上报
            List<String> reports = new ArrayList<String>(pendingReports);
            pendingReports.clear();
            for (String report : reports) {
                postSDKData(report, activity);
            }
        } else {
            // On denial the pending names stay queued for a later grant.
            Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传sdk数据
     */
    private static void postSDKData(String what, Activity activity) {
        if (appKey == null || appKey.equals("")) {
            throw new IllegalArgumentException("appKey不能为空");
        }
        JSONObject jsonData = null;
        //获取imei等信息需要android.permission.READ_PHONE_STATE权限！！！！
        if (Build.VERSION.SDK_INT >= 23) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // Each event name is queued once; two PAYMENT calls before the grant leave one
                // entry, whose payload uses the latest stored values.
                if (!pendingReports.contains(what)) {
                    pendingReports.add(what);
                }
                //回调中request
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return;
            }
            jsonData = getAllData(activity, what);
        } else {
            //6.0以下
            jsonData = getAllData(activity, what);
        }
        LogUtils.logInfo(HodoTrack.class, "jsonData"+jsonData);
        requestData(activity, jsonData);
    }
    
    /**
     * 获取当前所有需要上传的数据
     * 
     * @param what
     * @return
     */
    private static JSONObject getAllData(Context context, String what) {
        // STARTPAY and PAYMENT add pay fields, LOGIN and REGISTER add the user id, and any other
        // name, such as INSTALL or STARTUP, sends only the common data.
        if (what.equals(STARTPAY) || what.equals(PAYMENT)) {
            return getDataPlusPay(context, what, mAmount, mOrderNum, mGameUserId);
        } else if (what.equals(LOGIN) || what.equals(REGISTER)) {
            return getLoginOrRegisterData(context, what, mGameUserId);
        } else {
            return getCommonData(context, what, null, appKey);
        }
    }

    /**
     * 获取公共数据
     * 
     * @param otherParams
     *            非公共部分的其他参数
     */
    private static JSONObject getCommonData(Context context, String what,
            JSONObject otherParams, String appKey) {
        JSONObject mobileInfo = null;
        // Shape: app_key, what, when, optional packageId, a context object with device fields, and
        // optional other_params; a JSONException discards the whole object and returns null.
        JSONObject json = new JSONObject();
        try {
            json.put("app_key", appKey);
            json.put("what", what);
            json.put("when", CommonUtil.getCurrentTime());
            if (packageId!=null) {
                json.put("packageId", packageId);
            }

            mobileInfo = new JSONObject();
            mobileInfo.put("system", Build.VERSION.RELEASE);
            mobileInfo.put("tz", CommonUtil.getTimeZone());
            mobileInfo.put("device_type", android.os.Build.MODEL);
            mobileInfo.put("adid", adid);
            mobileInfo.put("device_id", CommonUtil.getDeviceID(context));
            mobileInfo.put("op", CommonUtil.getOperatorName(context));
            mobileInfo.put("resolution", CommonUtil.getPhoneResolution(context));
            mobileInfo.put("imei", CommonUtil.getDeviceID(context));
            mobileInfo.put("imsi", CommonUtil.getTelImsi(context));

            json.put("context", mobileInfo);
            if (otherParams != null) {
                json.put("other_params", otherParams);
            }
        } catch (JSONException e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取支付相关数据
     */
    private static JSONObject getDataPlusPay(Context context, String what, String amount,
            String ordernum, String game_user_id) {
        JSONObject payInfo = new JSONObject();
        try {
            payInfo.put("amount", amount);
            payInfo.put("ordernum", ordernum);
            payInfo.put("game_user_id", game_user_id);
            // pay_status "1" marks a completed payment; STARTPAY payloads carry no status.
            if (what.equals(PAYMENT)) {
                payInfo.put("pay_status", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCommonData(context, what, payInfo, appKey);
    }

    /**
     * 获取注册或登录数据
     */
    private static JSONObject getLoginOrRegisterData(Context context, String what,
            String game_user_id) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("game_user_id", game_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCommonData(context, what,userInfo, appKey);
    }

    /**
     * 处理服务端返回的数据
     */
    private static void dealResult(Activity activity, String what, JSONObject result) {
        try {
            LogUtils.logInfo(HodoTrack.class, "json"+result);
            // getString throws when message or code is missing, which skips all the retry and flag
            // logic below.
            String msg = result.getString("message");
            LogUtils.logInfo(HodoTrack.class, "msg："+msg);
            result.getString("code");
            if (msg.equals("success")) {
                resends = 0;
            }
            // Example: failed INSTALL replies retry at resends 0, 1 and 2; the fourth failure
            // fails the check, though resends still increments.
            if (!msg.equals("success") && what.equals(INSTALL) && resends++ < MAX_RESENDS) {
                postSDKData(INSTALL, activity);
            }
            if (!msg.equals("success") && what.equals(PAYMENT) && resends++ < MAX_RESENDS) {
                postSDKData(PAYMENT, activity);
            }
            // A successful start opens the payment that requestData will then let through.
            if (msg.equals("success") && what.equals(STARTPAY)) {
                hasStartPay = true;
            }
            if (msg.equals("success") && what.equals(PAYMENT)) {
                hasStartPay = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据发送数据
     * 
     * @param json
     */
    private static void requestData(final Activity activity, JSONObject json) {
        String url = null;
        try {
            String encode = URLEncoder.encode(json.toString(), "utf-8");
            url = HOST + "/jdtrack.php?params=" +encode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        what = getWhat(json);
        // PAYMENT is dropped when no successful STARTPAY is open, for example a second
        // paymentReport after a success reply cleared the flag.
        if (what.equals(PAYMENT) && hasStartPay == false) {
            LogUtils.logInfo(HodoTrack.class, "已经上报过支付了！");
            return;
        }
        LogUtils.logInfo(HodoTrack.class, "当前的行为："+what);
        LogUtils.logInfo(HodoTrack.class, "拼接的URL："+url);
        HttpUtils.requestJson(activity, url, null, new HttpUtils.Callback<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {
                LogUtils.logInfo(HodoTrack.class, "请求返回的数据："+result);
                // Reads the event from the captured json, since the static what may be overwritten
                // by a later report before this reply arrives.
                dealResult(activity, getWhat(json), result);
            }
        });
    }

    /**
     * Returns an empty string when the payload has no what key, which matches no event name.
     */
    private static String getWhat(JSONObject json) {
        String what = "";
        try {
            what = json.getString("what");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return what;
    }
    
}
