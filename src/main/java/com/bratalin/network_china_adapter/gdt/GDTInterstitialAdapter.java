/*
 * Loads and shows a GDT interstitial through UnifiedInterstitialAD, in half-screen or full-screen
 * form chosen per request. loadCustomNetworkAd reads the mode once, and show reuses it so the load
 * and show calls always match: loadFullScreenAD goes with showFullScreenAD, and loadAD goes with
 * show. SDK callbacks become load events on mLoadListener and display events on mImpressListener.
 * isLoaded is set on onADReceive and cleared on show, which limits each loaded ad to one showing.
 */
package com.bratalin.network_china_adapter.gdt;

import android.app.Activity;
import android.content.Context;

import com.bratalin.Interstitial.api.CustomInterstitialAdapter;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通插屏
 */
public class GDTInterstitialAdapter extends CustomInterstitialAdapter {
    private String TAG = getClass().getSimpleName();
    private String slotId;
    private UnifiedInterstitialAD mInterstitialAD;
    private boolean isLoaded = false;
    /**
     * True only when the request's "is_fullscreen" is the string "1"; a numeric 1 or a missing key
     * picks the normal interstitial.
     */
    private boolean isFullScreen = false;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        slotId = (String) requestMap.get("slot_id");
        isFullScreen = "1".equals(requestMap.get("is_fullscreen"));
        if (!GDTInitManager.init(context, requestMap)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "广点通初始化失败");
            }
            return;
        }
        mInterstitialAD = new UnifiedInterstitialAD(slotId, new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError error) {
                CommonLogUtil.d(TAG, "广点通插屏加载失败：" + error.getErrorMsg());
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }
            }

            @Override
            public void onADReceive() {
                // Only the cache-loaded event is sent for this network; no data-loaded event is
                // raised.
                isLoaded = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onADExposure() {
                // 与自有平台一致: 展示时同时回调 VideoEnd (ATInterstitial 以此上报播放完成)
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                    mImpressListener.onInterstitialAdVideoEnd();
                }
            }

            @Override
            public void onADClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });
        // Load and show must use the same form, so isFullScreen must stay unchanged between them;
        // each new load overwrites it.
        if (isFullScreen) {
            mInterstitialAD.loadFullScreenAD();
        } else {
            mInterstitialAD.loadAD();
        }
    }

    @Override
    public void show(Activity activity) {
        if (!isAdReady()) {
            return;
        }
        // Cleared before showing, so repeated show calls do nothing until the next onADReceive.
        isLoaded = false;
        if (isFullScreen) {
            mInterstitialAD.showFullScreenAD(activity);
        } else {
            mInterstitialAD.show(activity);
        }
    }

    @Override
    public boolean isAdReady() {
        return mInterstitialAD != null && isLoaded;
    }

    @Override
    public void destory() {
        // Drops the ad reference; isAdReady is false afterwards.
        mInterstitialAD = null;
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
