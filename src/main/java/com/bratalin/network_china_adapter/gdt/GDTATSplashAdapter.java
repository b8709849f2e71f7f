/*
 * Loads a GDT splash ad through the SDK's SplashAD object and shows it inside the container the
 * framework passes to show. loadCustomNetworkAd first makes sure the SDK is initialised, then
 * fetches without drawing. The SDK listener turns its callbacks into load events on mLoadListener
 * and display events on mImpressionListener. isLoaded links the two phases: onADLoaded sets it and
 * show clears it, so each fetched ad can be shown once and another load is needed after that.
 */
package com.bratalin.network_china_adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.splashed.unitgroup.api.CustomSplashAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通开屏
 */
public class GDTATSplashAdapter extends CustomSplashAdapter {
    private String TAG = getClass().getSimpleName();
    private String slotId;
    private SplashAD mSplashAD;
    /**
     * Set only by onADLoaded and cleared by show; isAdReady needs it together with a non-null
     * mSplashAD.
     */
    private boolean isLoaded = false;
    /**
     * Kept by show so that onADDismissed can empty the container the ad was drawn into.
     */
    private ViewGroup mContainer;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        slotId = (String) requestMap.get("slot_id");
        // When init fails no SplashAD is built, and the framework gets an error with an empty code
        // string.
        if (!GDTInitManager.init(context, requestMap)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "广点通初始化失败");
            }
            return;
        }
        mSplashAD = new SplashAD(context, slotId, new SplashAD.SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                CommonLogUtil.d(TAG, "广点通开屏加载失败：" + error.getErrorMsg());
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded() {
                // Set before the listener is told, so a listener that checks isAdReady inside
                // these calls already sees true.
                isLoaded = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                    // The SDK gives a single loaded callback here, so data-loaded and cache-loaded
                    // are sent together.
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onADExposure() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShowEnd();
                }
            }
        });
        // Fetches without drawing; drawing waits for show(), which passes the container to showAd.
        mSplashAD.fetchAdOnly();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (!isAdReady()) {
            return;
        }
        // Cleared before showAd, so a second show() does nothing until another load completes.
        isLoaded = false;
        mContainer = container;
        mSplashAD.showAd(container);
    }

    @Override
    public boolean isAdReady() {
        return mSplashAD != null && isLoaded;
    }

    @Override
    public void destory() {
        // Drops the references only; after this, isAdReady returns false until a new load.
        mSplashAD = null;
        mContainer = null;
    }

    @Override
    public String getNetworkName() {
        return "GDT";
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }
}
