/*
 * Hosts the game and forwards every Activity callback it overrides to the ISdkManager from
 * SdkProxyManager.GetInstance, always after calling super and passing itself as the activity. The
 * permission result also goes to HodoTrack. The manager is fetched when the activity object is
 * constructed, so GetInstance has to work before onCreate.
 */
package com.alvitia.qyj3d.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.sdk.SdkProxyManager;

/**
 * The game's activity: every lifecycle callback goes on to the SDK manager.
 */
public class UnityMainActivity extends Activity {

    /**
     * Initialized at construction, before onCreate runs, and the same instance serves the activity
     * for its whole life.
     */
    private final ISdkManager sdkManager = SdkProxyManager.GetInstance();

    /**
     * Debug-level line under the fixed tag "UnityMainActivity"; it is static, so any class can use
     * it.
     */
    public static void log(String msg) {
        Log.d("UnityMainActivity", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws SuperNotCalledException unless super.onCreate runs, and calling it first
        // means the activity is already set up when the SDK sees it.
        sdkManager.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkManager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkManager.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkManager.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new intent is passed along explicitly.
        sdkManager.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are passed on unchanged, so the SDK can match results for activities it
        // started itself.
        sdkManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkManager.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After super the bundle already holds the view hierarchy state, and the manager may add
        // its own entries to the same bundle.
        sdkManager.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when there is saved state, after onStart.
        sdkManager.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkManager.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        sdkManager.onWindowAttributesChanged(this, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The manager gets the full result first; HodoTrack then receives only the grant results.
        HodoTrack.onRequestPermissionsResult(this, grantResults);
    }
}
