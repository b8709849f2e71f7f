/*
 * Routes every lifecycle and system callback of the game's activity to the SDKManager singleton,
 * passing the activity itself where the hook takes it. On creation the splash hook runs before the
 * general create hook, and permissions are requested only after both. Start-side callbacks call
 * super first and then the SDK. onPause, onStop and onDestroy call the SDK first and super after,
 * so the SDK sees each teardown before the framework does.
 */
package com.velreren.sdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velreren.sdk.device.DeviceBase;
import com.velreren.sdk.manager.PermissionManager;
import com.velreren.sdk.manager.SDKManager;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager.getInstance().onSplashCreate(this);
        SDKManager.getInstance().onCreate(this);
        PermissionManager.getInstance().requestPermissions(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        SDKManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKManager.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * super.onBackPressed is never called, so the back key does not finish the activity here.
     * Instead it fetches the SDK registered as "JiamiDevice", casts it to DeviceBase and calls
     * onExit, which throws if getSdk returns null or an object of another type.
     */
    @Override
    public void onBackPressed() {
        ((DeviceBase) SDKManager.getInstance().getSdk("JiamiDevice")).onExit();
    }
}
