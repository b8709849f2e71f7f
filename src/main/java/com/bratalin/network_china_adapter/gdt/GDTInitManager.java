/*
 * Initialises the GDT SDK on first use and returns whether it is ready. Once isInitSuccess is
 * true, later calls skip init. The app id is XyConfig.GDT_APPID when that is set, otherwise the
 * request's "app_id".
 */
package com.bratalin.network_china_adapter.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.bratalin.core.common.xy.XyConfig;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;

/**
 * 广点通只初始化一次: 应用id用配置的 XyConfig.GDT_APPID, 没有时用广告服务返回的 app_id
 */
public class GDTInitManager {

    public static boolean init(Context context, Map<String, Object> requestMap) {
        if (!GDTAdSdk.isInitSuccess()) {
            String appId = TextUtils.isEmpty(XyConfig.GDT_APPID) ? (String) requestMap.get("app_id") : XyConfig.GDT_APPID;
            GDTAdSdk.init(context.getApplicationContext(), appId);
        }
        return GDTAdSdk.isInitSuccess();
    }
}
