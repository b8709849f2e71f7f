/*
 * Holds what is needed to create and load one adapter: its class name, ids, format, a native flag
 * and the request parameter map passed to loading.
 */
package com.bratalin.core.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告服务返回的请求信息：适配器类名及其请求参数
 */
public abstract class ATMediationRequestInfo {
    protected String mFormat;
    protected String mCodeId;
    protected String mId;
    protected String mClassName;
    protected boolean mIsNative;
    protected Map<String, Object> mRequestParamMap;

    public void setFormat(String format) {
        mFormat = format;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public void setCodeId(String codeId) {
        mCodeId = codeId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setNative(boolean isNative) {
        mIsNative = isNative;
    }

    public Map<String, Object> getRequestParamMap() {
        return mRequestParamMap;
    }

    /**
     * Replaces any earlier map with a new one holding two keys, "app_id" and "slot_id";
     * GDTATRewardedVideoAdapter reads its slot id from "slot_id".
     */
    public void setRequestParamMap(String appId, String codeId) {
        mRequestParamMap = new HashMap<>();
        mRequestParamMap.put("app_id", appId);
        mRequestParamMap.put("slot_id", codeId);
    }
}
