/*
 * Reward video variant: overloads setRequestParamMap to store a caller-built map in place of the
 * two-key one.
 */
package com.bratalin.core.bean;

import com.bratalin.core.api.ATMediationRequestInfo;

import java.util.Map;

public class RewardVideoMediationRequestInfo extends ATMediationRequestInfo {
    public void setRequestParamMap(Map<String, Object> requestParamMap) {
        mRequestParamMap = requestParamMap;
    }
}
