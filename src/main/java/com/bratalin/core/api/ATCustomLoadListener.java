/*
 * Load results an adapter reports: data loaded, cache loaded, or an error.
 */
package com.bratalin.core.api;

public interface ATCustomLoadListener {
    void onAdDataLoaded();

    void onAdCacheLoaded();

    void onAdLoadError(String errorCode, String errorMsg);
}
