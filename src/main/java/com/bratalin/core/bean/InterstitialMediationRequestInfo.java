/*
 * Interstitial variant: setServiceMap stores the given map itself as the request parameters,
 * replacing any earlier map.
 */
package com.bratalin.core.bean;

import com.bratalin.core.api.ATMediationRequestInfo;

import java.util.Map;

public class InterstitialMediationRequestInfo extends ATMediationRequestInfo {
    public void setServiceMap(Map<String, Object> serviceMap) {
        mRequestParamMap = serviceMap;
    }
}
