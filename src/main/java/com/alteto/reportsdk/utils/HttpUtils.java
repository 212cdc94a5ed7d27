/*
 * Fetches a URL with a GET on a new thread, reads the whole body into memory, parses it as a JSON
 * object and passes it to a callback on the activity's UI thread. Any failure along the way is
 * only logged through LogUtils, so the caller hears nothing back.
 */
package com.alteto.reportsdk.utils;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Single-method callback through which the parsed body is delivered.
     */
    public interface Callback<T> {
        void onResponse(T response);
    }

    /**
     * GET on a worker thread; the body, parsed as a JSONObject, reaches the callback on the UI
     * thread. A network or parse failure is logged and gives no callback.
     */
    public static <T> void requestJson(final Activity activity, final String url, Map<String, String> params,
                                       final Callback<T> callback) {
        // A new thread for each request; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15 seconds each for connecting and for every read; going over throws
                    // SocketTimeoutException, which lands in the catch.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // HttpURLConnection throws here for HTTP error statuses of 400 and up, so such
                    // bodies never reach the callback.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    // Copies 4 KB at a time until read returns -1 at end of stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    connection.disconnect();
                    @SuppressWarnings("unchecked")
                    final T json = (T) new JSONObject(out.toString("UTF-8"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(json);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.logInfo(HttpUtils.class, "request failed: " + url + " " + e);
                }
            }
        }).start();
    }
}
