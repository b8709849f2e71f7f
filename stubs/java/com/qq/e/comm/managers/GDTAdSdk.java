// Stand-in for the GDT (广点通) ad SDK's entry point, which cannot be had here: init with an app id; an empty app
// id leaves it uninitialised, and an uninitialised SDK's loads fail.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(sAppId);
    }

    /** The stand-in's load: on the main thread, the error (not initialised, empty slot id) or the ad. */
    public static void load(String posId, AdError.Listener listener, Runnable loaded) {
        AdError error = !isInitSuccess() ? new AdError(2001, "sdk not initialised")
                : TextUtils.isEmpty(posId) ? new AdError(4001, "empty placement id") : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                loaded.run();
            }
        });
    }
}
