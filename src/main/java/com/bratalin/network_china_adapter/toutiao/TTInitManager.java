/*
 * Initialises the Pangle SDK on first use and returns whether it is ready. Once isInitSuccess is
 * true, later calls skip init. The app id is XyConfig.PANGLE_APPID when set, otherwise the
 * request's "app_id".
 */
package com.bratalin.network_china_adapter.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bratalin.core.common.xy.XyConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Map;

/**
 * 穿山甲只初始化一次: 应用id用配置的 XyConfig.PANGLE_APPID, 没有时用广告服务返回的 app_id
 */
public class TTInitManager {

    public static boolean init(Context context, Map<String, Object> requestMap) {
        if (!TTAdSdk.isInitSuccess()) {
            String appId = TextUtils.isEmpty(XyConfig.PANGLE_APPID) ? (String) requestMap.get("app_id") : XyConfig.PANGLE_APPID;
            TTAdSdk.init(context.getApplicationContext(), appId);
        }
        return TTAdSdk.isInitSuccess();
    }
}
