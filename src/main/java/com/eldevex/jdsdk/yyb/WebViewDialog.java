/*
 * An Activity that shows a payment page in a WebView and then asks the server whether the order is
 * paid. Callers set the static url, orderNo and sdkListener before starting it. onCreate reads the
 * ids and the stored access token and then loads url. Web links stay inside the WebView, and other
 * schemes go to the system as ACTION_VIEW intents. The complete button calls order/check behind a
 * 30 second TimeOutProgressDialog. Codes 1 and 0 report to sdkListener and then close both the
 * dialog and the Activity, while other codes report fail and go to ErrorHandler.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldevex.jdsdk.listener.PayListener;
import com.eldevex.jdsdk.utils.ErrorHandler;
import com.eldevex.jdsdk.utils.HttpRequest;
import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialog extends Activity {

    private WebView webView;
    private TextView completeButton;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static fields passed in from the launcher. url is read in onCreate, while orderNo and
     * sdkListener are read later, when complete is pressed.
     */
    public static String url;
    public static String orderNo;
    public static PayListener sdkListener;

    /**
     * Loaded in onCreate; the check request sends these as they were at that time.
     */
    private String accessToken;
    private String gameId;
    private String packageId;

    /**
     * Must run after setContentView, because wv_pay and tv_complete are looked up by resource
     * name.
     */
    private void loadPage(String payUrl) {

        webView = (WebView) findViewById(ResourceUtils.getIdRes(this, "wv_pay"));
        completeButton = (TextView) findViewById(ResourceUtils.getIdRes(this, "tv_complete"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // For a weixin: link when isWeixinInstalled finds no match, a toast is shown and
                // false hands the link back to the WebView.
                if (url.startsWith("weixin:") && !isWeixinInstalled(WebViewDialog.this)) {
                    ToastUtils.showToast(WebViewDialog.this, "手机未安装微信");
                    return false;
                }
                // Any other scheme is opened by the app that handles it. true stops the WebView
                // loading it, and this also holds when startActivity throws because no app
                // matches.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebViewDialog.this.startActivity(intent);
                } catch (Exception e) {
                    return true;
                }
                return true;
            }
        });
        webView.loadUrl(payUrl);

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String checkUrl = "https://api.gameplatform.example/index.php?r=order/check&order_no=" + orderNo + "&access_token=" + accessToken + "&game_id=" + gameId + "&package_id=" + packageId;

                // 30 * 1000 ms, so with no reply the toast appears and the dialog closes after 30
                // seconds.
                final TimeOutProgressDialog timeOutDialog = TimeOutProgressDialog.create(WebViewDialog.this, 30 * 1000, new TimeOutProgressDialog.TimeOutListener() {
                    @Override
                    public void onTimeOut(TimeOutProgressDialog dialog) {
                        ToastUtils.showToast(WebViewDialog.this, "连接超时,请检查下网络!");
                    }
                });
                timeOutDialog.show();

                HttpRequest.get(checkUrl, new HttpRequest.HttpCallback() {
                    @Override
                    public void onResponse(String result) {

                        LogUtils.logInfo(WebViewDialog.class, "payResult：" + result);

                        try {

                            final JSONObject json = new JSONObject(result);
                            String code = json.getString("code");

                            // Codes 1 and 0 both end the flow. They differ only in the message
                            // placed on the JSON before the listener sees it.
                            if (code.equals("1")) {
                                json.put("message", "success");
                                sdkListener.onComplete(json);
                                // Dismiss, finish and the paying flag go through handler, which is
                                // bound to the main Looper.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeOutDialog.dismiss();
                                        finish();
                                        YybPayManager.paying = false;
                                    }
                                });
                            } else if (code.equals("0")) {
                                json.put("message", "fail");
                                sdkListener.onComplete(json);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        timeOutDialog.dismiss();
                                        finish();
                                        YybPayManager.paying = false;
                                    }
                                });
                            } else {
                                // Other codes keep the Activity open so the user can press
                                // complete again; the dialog still closes on its timeout.
                                json.put("message", "fail");
                                sdkListener.onComplete(json);
                                ErrorHandler.handleError(handler, WebViewDialog.this, json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Walks every installed package looking for one fixed name. It returns false when the list is
     * null or when nothing matches.
     */
    public static boolean isWeixinInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "jd_paywebview_dialog"));

        gameId = MetaDataReader.getMetaData(this, "JDAppId");
        packageId = MetaDataReader.getMetaData(this, "JDChannelId");
        accessToken = PrefsStore.getInstance(this).getString("access_token");

        loadPage(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before destroy is called.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

}
