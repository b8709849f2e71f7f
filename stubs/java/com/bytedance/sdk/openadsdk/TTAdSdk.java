// Stand-in for the Pangle (穿山甲) ad SDK's entry point, which cannot be had here: init with an app id; an empty
// app id leaves it uninitialised, and an uninitialised SDK's loads fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(sAppId);
    }

    public static TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
