/*
 * Forwards application lifecycle events to SDKManager, wrapping the framework's own work with
 * hooks that run before and after it.
 */
package com.velreren.sdkdemo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.SDKManager;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // SDK config is loaded from the base context before any SDK hook runs. The before hook
        // runs ahead of super, and the two after hooks run in this order once the base context is
        // attached.
        SdkConfig.getInstance().load(base);
        SDKManager.getInstance().onApplicationAttachContextBefore(base);
        super.attachBaseContext(base);
        SDKManager.getInstance().onAttachBaseContext(this, base);
        SDKManager.getInstance().onApplicationAttachContext(base);
    }

    @Override
    public void onCreate() {
        // As in attachBaseContext, one hook runs before super.onCreate and one after it.
        SDKManager.getInstance().onApplicationCreateBefore(this);
        super.onCreate();
        SDKManager.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onApplicationConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SDKManager.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        SDKManager.getInstance().onTrimMemory(level);
    }
}
