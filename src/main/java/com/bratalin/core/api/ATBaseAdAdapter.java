/*
 * Base for ad network adapters. internalLoad stores the load listener in mLoadListener before
 * calling the subclass loadCustomNetworkAd, so results reach the listener even if reported at
 * once. Subclasses also report readiness, teardown and the network's identity.
 */
package com.bratalin.core.api;

import android.content.Context;

import java.util.Map;

/**
 * 所有广告平台适配器的基类
 */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    /**
     * @param requestMap 广告服务返回的请求参数
     * @param localMap   本地参数
     */
    public void internalLoad(Context context, Map<String, Object> requestMap, Map<String, Object> localMap, ATCustomLoadListener loadListener) {
        mLoadListener = loadListener;
        loadCustomNetworkAd(context, requestMap, localMap);
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap);

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();
}
