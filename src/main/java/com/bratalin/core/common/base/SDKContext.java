/*
 * Process-wide singleton holding a Context and a main-thread Handler. getContext returns null
 * until setContext is called. runOnMainThread runs the task inline when already on the main thread
 * and otherwise posts it to run later.
 */
package com.bratalin.core.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SDKContext {
    private static final SDKContext sInstance = new SDKContext();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public static SDKContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
