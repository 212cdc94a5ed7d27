/*
 * Adapts the game's ISdkManager calls to the ChannelInterface channel SDK and reports each outcome
 * back to Unity through SdkUnityFunction.CBUnity under a named callback such as LoginSdkCallBack
 * or SDKPayResultCallBack. Most calls return at once, and the result arrives later in an
 * IDispatcherCb whose retCode picks the message sent. Login, pay and the role-data uploads unpack
 * strings or JSON from the game into channel parameters, and the four role uploads share
 * GetUploadUserData and differ only in their action type. The only mutable state is
 * _hasExitDialog, which showExitDialog clears when the channel reports that it has no exit screen.
 * Lifecycle and activity hooks are passed straight through to the channel.
 */
package com.alvitia.qyj3d.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.PublicTool;
import com.alvitia.qyj3d.SdkUnityFunction;
import com.alvitia.qyj3d.activity.UnityMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class SdkUnionManager implements ISdkManager{
    /**
     * Starts true and is set false only by the code-26 branch of showExitDialog; nothing sets it
     * back, so from then on hasExitDialog keeps returning false.
     */
    private Boolean _hasExitDialog = true;

    public void initSdk(Activity activity, Context context) {
        // retCode 0 sends "success" to InitSdkCallBack and any other code sends "failure"; the
        // callback's JSON is not read.
        ChannelInterface.init(activity, true, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                if(retCode == 0) {
                    SdkUnityFunction.CBUnity("InitSdkCallBack", "success");
                }else{
                    SdkUnityFunction.CBUnity("InitSdkCallBack", "failure");
                }
            }
        });
    }

    public void login(Activity activity, Context context, String customInfo){
        // Two listeners are registered: the first reports the login result, and the second lets a
        // logout started on the channel side reach Unity through logoutSuccess, the same path
        // logout() takes for code 22.
        ChannelInterface.login(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                // On success the channel's uid, user_name, session_id and others are merged with
                // channel and game ids into one JSON for Unity. A missing key is sent as "" and a
                // non-string value as its text.
                if(retCode == 0){
                    try {
                        JSONObject infoJson = new JSONObject();
                        infoJson.put("uid", jsonObject.optString("uid"));
                        infoJson.put("user_name", jsonObject.optString("user_name"));
                        infoJson.put("session_id", jsonObject.optString("session_id"));
                        infoJson.put("channel_id", ChannelInterface.getChannelID());
                        infoJson.put("game_channel_id", ChannelInterface.getGameChannelId());
                        infoJson.put("game_id", SdkInfo.getInstance().getGameId());
                        infoJson.put("others", jsonObject.optString("others"));
                        SdkUnityFunction.CBUnity("LoginSdkCallBack", infoJson.toString());
                    }catch (Exception e){

                    }
                }else {
                    // Any nonzero retCode sends an empty string, so Unity can tell a failure apart
                    // from the JSON sent on success.
                    UnityMainActivity.log("登录失败  = " + retCode);
                    SdkUnityFunction.CBUnity("LoginSdkCallBack", "");
                }
            }
        }, new AccountActionListener() { //注册注销回调
            @Override
            public void onAccountLogout() {
                logoutSuccess();
            }
        });
    }

    /**
     * Builds {"code":0,"loginInfo":{"uid":..,"token":..}} from the verified login string and hands
     * it to ChannelInterface.onLoginRsp, keeping each value's JSON type. If loginInfo is not valid
     * JSON or lacks uid or token, get throws JSONException, which is caught and printed, and
     * onLoginRsp is not called.
     */
    public void onLoginVerifyed(Activity activity, String loginInfo){
        try {
            JSONObject loginInfoJson = new JSONObject(); //新建一个JSONObject 用来存放uid和token
            JSONObject sourceData = new JSONObject(loginInfo); //拿SDK获得LoginInfo转变成一个JSON
            loginInfoJson.put("uid", sourceData.get("uid")); //在这个新建的JSONObject里存入uid的值
            loginInfoJson.put("token", sourceData.get("token")); //在这个新建的JSONObject里存入token的值
            JSONObject json = new JSONObject(); //新建的JSON
            json.put("code", 0);
            json.put("loginInfo", loginInfoJson);//在这个新建的JSONObject里存入uid和token的JSONObject

            ChannelInterface.onLoginRsp(json.toString());//把LoginInfo转成json字符串交给sdk
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every logout path ends here, whether from the channel's own logout listener registered in
     * login or from code 22 in logout, and each sends an empty LogoutSdkCallBack.
     */
    public void logoutSuccess() {
        UnityMainActivity.log("注销账号成功!");
        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
    }

    /**
     * These fixed answers report logout as available and account switching as not, which matches
     * the empty switchAccount body.
     */
    public boolean hasLogout() {
        return true;
    }

    public void logout(Activity activity, Context context){
        ChannelInterface.logout(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                // Only code 22 is acted on; any other code leaves Unity without a
                // LogoutSdkCallBack.
                if(22 == retCode) { //已注销
                    logoutSuccess();
                }
            }
        });
    }

    public boolean hasSwitchAccount() {
        return false;
    }

    /**
     * Reports a finished exit to Unity at once without calling the channel; the channel's own exit
     * flow runs in showExitDialog.
     */
    public void exitGame(Activity activity)
    {
        SdkUnityFunction.CBUnity("SdkEitSuccessCallBack", "");
    }

    public void switchAccount(Activity activity, Context context){

    }

    /**
     * Turns the flat string arguments into a ChannelInterface.buy call and reports the result to
     * SDKPayResultCallBack as "suc" or "err" together with the retCode.
     */
    public void pay(Activity activity, Context context, String roleId, String roleName, String roleLv,
                    String serverId, String serverName, String coinValue, String exchange,
                    String productId, String productName, String productDesc, String custom){
        //参数  角色ID  角色name  角色等级  服务器ID  服务器名称  真实货币除100(的到单位元)后的值  游戏内货币与游戏货币的比值  商品ID  商品名字  商品描述  自定义数据


        String[] customFields=custom.split(",");
        // custom is split on commas, and the order id becomes field 0, then ",", then field 4,
        // with field 4 taken as empty when there are four or fewer fields. For custom "a,b,c,d,e"
        // the order id is "a,e"; for "a,b" it is "a,".
        String orderId = "";
        if(customFields.length > 4) {
            orderId = customFields[4];
        }
        orderId = customFields[0] + "," + orderId;

        int productCount = 0;
        // coinValue and exchange must both be decimal integers, or Integer.parseInt throws
        // NumberFormatException out of pay before buy is reached. Example: coinValue "6" and
        // exchange "10" give a count of 60.
        productCount = Integer.parseInt(coinValue) * Integer.parseInt(exchange);

        String notifyUrl = "";
        // The notify URL is field 6 of custom, so it needs at least seven fields; with fewer it
        // stays empty.
        if(customFields.length > 6) {
            notifyUrl = customFields[6]; //服务器回调地址
        }

        // String.replace removes every occurrence of the count's digits from the product name, so
        // with a count of 60 the name "60 Gems" becomes " Gems".
        String temProductName = productName.replace(productCount + "", "");
        // The charged amount is coinValue times 100, so "6" becomes 600; the setRealPayMoney note
        // in payNew gives this unit as fen.
        int realPayMoney = Integer.parseInt(coinValue) * 100;
        ChannelInterface.buy(activity, orderId, roleId, roleName, serverId, temProductName, productId, productDesc, productCount, realPayMoney, notifyUrl, new IDispatcherCb() {// 这里是支付回调 0为成功
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                if (retCode == 0) { //返回成功回调
                    UnityMainActivity.log("pay success~~~~~");
                    SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("suc", retCode + ""));
                }else { // 返回失败回调
                    UnityMainActivity.log("支付失败  = " + retCode);
                    SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("err", retCode + ""));
                }
            }
        });
    }


    /**
     * Makes the same purchase as pay, but the fields arrive as one JSON object and go into a
     * PayParam, and agent and orderId are given directly instead of being cut out of custom.
     */
    public void payNew(Activity activity, Context context, String dataJsonStr)
    {

        try {
            UnityMainActivity.log("payNew+++++0" + dataJsonStr);
            // Each key read with get must be present, because get throws JSONException on a
            // missing key; the catch below then prints it and buy is not called. Values of any
            // JSON type are turned into text with toString.
            JSONObject mainJson = new JSONObject(dataJsonStr);

            String roleId = mainJson.get("playerId").toString();//角色ID

            String roleName = mainJson.get("playerName").toString(); //角色name

            mainJson.get("playerLevel").toString(); //角色等级

            String serverId = mainJson.get("serverId").toString(); //服务器ID

            mainJson.get("serverName").toString(); //服务器名

            String coinValue = mainJson.get("postAmount").toString(); //真实货币除100(的到单位元)后的值

            String exchange = mainJson.get("exchange").toString(); //游戏内货币与游戏货币的比值

            String productId = mainJson.get("productId").toString(); //商品ID

            String productName = mainJson.get("productName").toString(); //商品名称

            String productDesc = mainJson.get("productDesc").toString(); //商品描述

            mainJson.get("custom").toString(); //自定义字段

            String agent = mainJson.get("agent").toString();

            String orderId = mainJson.get("orderId").toString(); //订单号

            String payCallbackUrl = mainJson.get("payCallbackUrl").toString(); //服务器回调url


            // Example: agent "a1" and orderId "1001" give "a1,1001", the same comma-joined form
            // that pay builds.
            String temOrderId = agent + "," + orderId;
            // As in pay, a postAmount or exchange that is not an integer throws
            // NumberFormatException, and the JSONException catch does not handle it.
            int productCount = Integer.parseInt(coinValue) * Integer.parseInt(exchange);
            String temProductName = productName.replace(productCount + "","");
            int realPayMoney = Integer.parseInt(coinValue) * 100;

            PayParam param = new PayParam();//初始化支付参数对象
            param.setRealPayMoney(realPayMoney);//设置当前购买的商品所需要支付的RMB (单位为 分 如要支付 0.01 则 请传递 1)
            param.setOrderId(temOrderId); //设置当前订单的订单号
            param.setRoleId(roleId); //设置当前游戏角色的角色ID
            param.setRoleName(roleName);//设置当前游戏角色的角色名
            param.setServerId(serverId);
            param.setProductID(productId); //商品ID
            param.setProductCount(productCount);//设置当前购买的商品个数
            param.setProductName(temProductName); //设置当前购买的商品名称
            param.setPayInfo(productDesc);  //设置当前订单的一些描述信息
            param.setNotifyUrl(payCallbackUrl);//设置服务器回调地址

            ChannelInterface.buy(activity, param, new IDispatcherCb() {// 这里是支付回调 0为成功
                @Override
                public void onFinished(int retCode, JSONObject jsonObject) {
                    if (retCode == 0) { //返回成功回调
                        UnityMainActivity.log("pay success~~~~~");
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("suc", retCode + ""));
                    }else { // 返回失败回调
                        UnityMainActivity.log("支付失败  = " + retCode);
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("err", retCode + ""));
                    }
                }
            });
            // This line runs after buy is called, so it logs the parameters that were sent, not
            // the purchase outcome, which arrives later in the callback.
            UnityMainActivity.log("payNew+++++1" + new JSONObject(PublicTool.obj2Map(param)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * The body is empty; role creation is uploaded by createRoleLogNew.
     */
    public void createRoleLog(Activity activity, Context context, String roleId, String roleName, String roleType, String roleLv,
                              String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
                              String serverName, String diamond, String moneyType, String custom){
        //参数  角色ID  角色name  角色等级  vip等级  性别  创建角色时间(时间戳)  帮会名  服务器ID  服务器名  拥有余额  余额类型  自定义数据

    }

    /**
     * Parses the game's role JSON into the UserUploadParam shared by the four upload methods. If
     * dataJsonStr is not valid JSON, the catch prints the error and the param is returned with
     * none of the setters below applied, and callers still upload it with only their action type
     * set.
     */
    private UserUploadParam GetUploadUserData(String dataJsonStr) {
        UserUploadParam userParam = new UserUploadParam();
        try {
            JSONObject mainJson = new JSONObject(dataJsonStr);

            String roleId = PublicTool.GetJsonValue(mainJson, "playerId");// 角色序号

            String roleName = PublicTool.GetJsonValue(mainJson,"playerName"); //角色名称

            PublicTool.GetJsonValue(mainJson,"roleType"); //角色类型

            PublicTool.GetJsonValue(mainJson,"playerLevel"); //角色等级

            String roleVipLv = PublicTool.GetJsonValue(mainJson,"vipLevel");//常规VIP级别

            PublicTool.GetJsonValue(mainJson,"roleSex");//角色性别

            String roleCTime = PublicTool.GetJsonValue(mainJson,"roleCTime");//角色创建时间

            String roleUTime = PublicTool.GetJsonValue(mainJson,"roleUTime");//角色更新时间

            String partyName = PublicTool.GetJsonValue(mainJson,"partyName");//所属团队

            String serverId = PublicTool.GetJsonValue(mainJson,"serverId");//服务器ID

            String serverName = PublicTool.GetJsonValue(mainJson,"serverName");//服务器名称

            String diamond = PublicTool.GetJsonValue(mainJson,"diamond");//钻石

            PublicTool.GetJsonValue(mainJson,"moneyType");//虚拟币类型

            PublicTool.GetJsonValue(mainJson,"custom");//自定义参数

            String dianFeng = PublicTool.GetJsonValue(mainJson,"dianFeng");//巅峰等级

            String dianFengLv = PublicTool.GetJsonValue(mainJson,"dianFengLv");//巅峰等级

            // The numeric fields start at 0 and both times start at the current
            // TimeUtil.unixTime() value; for example, a roleCTime of "abc" leaves the creation
            // time at the moment of this call.
            int roleVipLvInt = 0;
            int diamondInt = 0;
            int dianFengInt = 0;
            int dianFengLvInt = 0;
            long roleCTimeLong = TimeUtil.unixTime();//时间戳,角色创建时间的时间戳！！！
            long roleUTimeLong = TimeUtil.unixTime();//时间戳,角色更新时间的时间戳！！！
            // Each parse has its own try, so a value that does not parse keeps only its own default.
            try{ roleVipLvInt = Integer.parseInt(roleVipLv); }catch (Exception e){}
            try{ diamondInt = Integer.parseInt(diamond); }catch (Exception e){}
            try{ dianFengInt = Integer.parseInt(dianFeng); }catch (Exception e){}
            try{ dianFengLvInt = Integer.parseInt(dianFengLv); }catch (Exception e){}
            try{ roleCTimeLong = Long.parseLong(roleCTime); }catch (Exception e){}
            try{ roleUTimeLong = Long.parseLong(roleUTime); }catch (Exception e){}

            userParam.setServerId(serverId); //设置服务器id
            userParam.setServerName(serverName); //设置服务器name
            userParam.setRoleId(roleId);//设置角色id
            userParam.setRoleName(roleName); //设置角色name
            // The role level is taken from dianFengLv and the career level from dianFeng.
            userParam.setRoleLevel(dianFengLvInt); //设置角色等级
            userParam.setCareer_level(dianFengInt);//设置职业等级
            userParam.setPartyName(partyName);
            userParam.setVipLevel(roleVipLvInt);
            userParam.setBalance(diamondInt); //设置余额
            userParam.setRoleCreateTime(roleCTimeLong);
            userParam.setRoleUpdateTime(roleUTimeLong);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userParam;
    }

    /**
     * Uploads the parsed role data with action type 2, logging the input JSON before the upload
     * and the param, mapped through PublicTool.obj2Map, after it.
     */
    public void createRoleLogNew(Activity activity, Context context, String dataJsonStr) {
        UnityMainActivity.log("createRoleLogNew+++++0" + dataJsonStr);
        UserUploadParam userParam = GetUploadUserData(dataJsonStr);
        userParam.setActionType(2); //当前用户操作的类型: 创建角色
        ChannelInterface.uploadUserData(activity, userParam);
        UnityMainActivity.log("createRoleLogNew+++++1" + new JSONObject(PublicTool.obj2Map(userParam)).toString());

    }

    /**
     * The body is empty; level-ups are uploaded by roleLvUpgradeLogNew.
     */
    public void roleLvUpgradeLog(Activity activity, Context context, String roleId, String roleName, String roleType, String roleLv,
                                 String roleVipLv, String roleSex, String roleCTime, String partyName, String serverID,
                                 String serverName, String diamond, String moneyType, String custom){
        //参数  角色ID  角色name  角色等级  vip等级  性别  创建角色时间(时间戳)  帮会名  服务器ID  服务器名  拥有余额  余额类型  自定义数据



    }

    /**
     * Follows the same flow as createRoleLogNew and differs only in action type 3.
     */
    public void roleLvUpgradeLogNew(Activity activity, Context context, String dataJsonStr) {
        UnityMainActivity.log("roleLvUpgradeLogNew+++++0" + dataJsonStr);
        UserUploadParam userParam = GetUploadUserData(dataJsonStr);
        userParam.setActionType(3); //当前用户操作的类型: 升级
        ChannelInterface.uploadUserData(activity, userParam);
        UnityMainActivity.log("roleLvUpgradeLogNew+++++1" + new JSONObject(PublicTool.obj2Map(userParam)).toString());

    }

    /**
     * The body is empty; entering the game is uploaded by enterSceneLogNew.
     */
    public void enterSceneLog(Activity activity, Context context, String roleId, String roleName, String roleType, String roleLv,
                              String roleVipLv, String roleSex, String roleCTime, String partyName, String serverID,
                              String serverName, String diamond, String moneyType, String custom){
        //参数  角色ID  角色name  角色等级  vip等级  性别  创建角色时间(时间戳)  帮会名  服务器ID  服务器名  拥有余额  余额类型  自定义数据

    }

    /**
     * Follows the same flow as createRoleLogNew, using action type 5.
     */
    public void enterSceneLogNew(Activity activity, Context context, String dataJsonStr) {
        UnityMainActivity.log("enterSceneLogNew+++++0" + dataJsonStr);
        UserUploadParam userParam = GetUploadUserData(dataJsonStr);
        userParam.setActionType(5); //当前用户操作的类型: 进入游戏
        ChannelInterface.uploadUserData(activity, userParam);
        UnityMainActivity.log("enterSceneLogNew+++++1" + new JSONObject(PublicTool.obj2Map(userParam)).toString());


    }

    /**
     * The body is empty, so no upload is made through this call.
     */
    public void buyItemLog(Activity activity, Context context, String dataJsonStr) {


    }

    /**
     * Follows the same flow with action type 6; it only uploads role data and does not end the
     * game itself.
     */
    public void exitGameLog(Activity activity, Context context, String dataJsonStr) {
        UnityMainActivity.log("exitGameLog+++++0" + dataJsonStr);
        UserUploadParam userParam = GetUploadUserData(dataJsonStr);
        userParam.setActionType(6); //当前用户操作的类型: 退出游戏
        ChannelInterface.uploadUserData(activity, userParam);
        UnityMainActivity.log("exitGameLog+++++1" + new JSONObject(PublicTool.obj2Map(userParam)).toString());

    }

    /**
     * Follows the same flow as createRoleLogNew, using action type 1.
     */
    public void enterServerLog(Activity activity, Context context, String dataJsonStr)
    {
        UnityMainActivity.log("enterServerLog+++++0" + dataJsonStr);
        UserUploadParam userParam = GetUploadUserData(dataJsonStr);
        userParam.setActionType(1); //当前用户操作的类型: 进入服务器
        ChannelInterface.uploadUserData(activity, userParam);
        UnityMainActivity.log("enterServerLog+++++1" + new JSONObject(PublicTool.obj2Map(userParam)).toString());
        //进入服务器时上传

    }

    /**
     * Returns true until a showExitDialog call has received code 26 from the channel.
     */
    public boolean hasExitDialog(Context context) {
        return _hasExitDialog;
    }

    /**
     * Asks the channel to run its exit flow, and the returned code decides whether the channel or
     * the game handles the exit prompt.
     */
    public void showExitDialog(final Activity activity, Context context){



        ChannelInterface.exit(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    case 25: //渠道有退出界面
                        UnityMainActivity.log("channel has exit ui");
                        // content defaults to 33 when it is absent; 33 sends nothing, and any
                        // other value sends SdkEitSuccessCallBack, the same message that exitGame
                        // sends.
                        int result = data.optInt("content", 33);
                        if(result != 33) {
                            SdkUnityFunction.CBUnity("SdkEitSuccessCallBack", "");
                        }
                        break;

                    case 26: //渠道没有退出界面
                        // The flag is cleared before Unity is told, so hasExitDialog returns false
                        // from this point on.
                        _hasExitDialog = false;
                        UnityMainActivity.log("channel has not exit ui");
                        SdkUnityFunction.CBUnity("ShowGameExitCallBack", "");
                        break;

                    // Any other code sends nothing to Unity.
                    default:
                        break;
                }
            }
        });

    }

    /**
     * There is no channel center, so this check returns false and openChannelCenter does nothing.
     */
    public boolean hasChannelCenter(Context context) {
        return false;
    }

    public void openChannelCenter(Context context){

    }

    /**
     * Each lifecycle hook from here down forwards its arguments unchanged to the matching
     * ChannelInterface method, except onRestoreInstanceState and onWindowAttributesChanged, whose
     * bodies are empty.
     */
    public void onCreate(Activity activity) {
        ChannelInterface.onCreate(activity);
    }

    public void onStart(Activity activity) {
        ChannelInterface.onStart(activity);
    }

    public void onStop(Activity activity) {
        ChannelInterface.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ChannelInterface.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        ChannelInterface.onResume(activity);
    }

    /**
     * Read from the channel on each call; no value is kept here.
     */
    public String getGameChannelId() {
        return ChannelInterface.getGameChannelId();
    }

    /**
     * Both channel parameters are null in this adapter.
     */
    public String getChannelParameter1() {
        return null;
    }

    public String getChannelParameter2() {
        return null;
    }

    public void onPause(Activity activity) {
        ChannelInterface.onPause(activity);
    }

    public void onRestart(Activity activity) {
        ChannelInterface.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ChannelInterface.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ChannelInterface.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        ChannelInterface.onSaveInstanceState(activity, outState);
    }

    /**
     * The body is empty, so restored state is not forwarded to the channel.
     */
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ChannelInterface.onWindowFocusChanged(activity, hasFocus);
    }

    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params)
    {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ChannelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 获取实名信息
     * @param activity
     */
    public void getRealNameInfo(Activity activity)
    {
        UnityMainActivity.log("getRealNameInfo+++++");
        // Every retCode takes the default branch, so Unity receives {"retCode":..,"data":..} under
        // GetRealNameInfoCallBack for any result and interprets the code itself.
        ChannelInterface.getPlayerInfo(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    default:
                        JSONObject mainJson = new JSONObject();
                        try {
                            mainJson.put("retCode",retCode);
                            mainJson.put("data", data);
                            SdkUnityFunction.CBUnity("GetRealNameInfoCallBack", mainJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityMainActivity.log("getRealNameInfo:"+ data.toString());
                        break;
                }
            }
        });
    }
}
