/*
 * Declares the callbacks an SDK module receives for application and activity lifecycle events,
 * from attaching the base context through destroy, plus memory, configuration and activity-result
 * notices. SdkBase implements every method, storing the Application and Activity references in
 * three of them and leaving the rest empty, so modules override only what they need.
 */
package com.velreren.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IAppLife {
        // Application 创建前
        public abstract void onApplicationCreateBefore(Application application);

        // Application 创建
        public abstract void onApplicationCreate(Application application);

        // 闪屏界面创建时调用
        public abstract void onSplashCreate(Activity activity);

        // attachBaseContext
        public abstract void onAttachBaseContext(Application application, Context base);

        // 游戏或者app内配置变化时
        public abstract void onConfigurationChanged(Configuration newConfig);

        // 内存警告
        public abstract void onLowMemory(Context applicationContext);

        // Application 配置变化时
        public abstract void onApplicationConfigurationChanged(Configuration newConfig);

        // 内存裁剪
        public abstract void onTrimMemory(int level);

        // onActivityResult
        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

        // activity create 时用
        public abstract void onCreate(Activity activity);

        // onNewIntent
        public abstract void onNewIntent(Activity activity, Intent intent);

        // start
        public abstract void onStart(Activity activity);

        // resume
        public abstract void onResume(Activity activity);

        //restart
        public abstract void onRestart(Activity activity);

        // pause
        public abstract void onPause(Activity activity);

        // stop
        public abstract void onStop(Activity activity);

        // destroy
        public abstract void onDestroy(Activity activity);

        // application attachBaseContext 前
        public abstract void onApplicationAttachContextBefore(Context base);

        // 以下，application attachBaseContext后
        public abstract void onApplicationAttachContext(Context base);


}
