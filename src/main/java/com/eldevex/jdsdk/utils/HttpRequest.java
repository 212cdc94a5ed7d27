/*
 * Runs HTTP GET requests off the calling thread and hands the response body to a callback. get
 * starts one new thread per call, and fetch runs on that thread. A status outside 2xx or any
 * exception becomes null, so callers cannot tell the two apart.
 */
package com.eldevex.jdsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    public interface HttpCallback {
        /**
         * Called on the worker thread with the response body, or null when the request failed.
         */
        void onResponse(String result);
    }

    /**
     * The callback runs on the new thread, not the caller's, so any UI work inside it must be
     * posted back to the main thread.
     */
    public static void get(final String url, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(fetch(url));
            }
        }).start();
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Integer division keeps only the status class. 200 and 204 give 2 and go on to read
            // the body; 301 gives 3 and 404 gives 4, and both return null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // All bytes are collected before decoding, so a multibyte UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
