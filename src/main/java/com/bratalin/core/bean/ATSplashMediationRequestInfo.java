/*
 * Lets a splash request install a prebuilt parameter map, replacing the stored reference without
 * copying it.
 */
package com.bratalin.core.bean;

import com.bratalin.core.api.ATMediationRequestInfo;

import java.util.Map;

public class ATSplashMediationRequestInfo extends ATMediationRequestInfo {
    public void setRequestParamsMap(Map<String, Object> requestParamsMap) {
        mRequestParamMap = requestParamsMap;
    }
}
