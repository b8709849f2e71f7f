/*
 * Serves the interstitial slot with a Pangle full-screen video ad. Loading builds an AdSlot, sized
 * when the request asks for a template ad, then waits for two callbacks. onFullScreenVideoAdLoad
 * stores the ad object, and onFullScreenVideoCached marks it ready and tells the framework. The
 * interaction listener is attached only at show time, where SDK events map to interstitial events
 * on mImpressListener. isCached is cleared on show, so each cached ad can be shown once.
 */
package com.bratalin.network_china_adapter.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bratalin.Interstitial.api.CustomInterstitialAdapter;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Map;

/**
 * 穿山甲插屏(全屏视频)
 */
public class TTATInterstitialAdapter extends CustomInterstitialAdapter {
    private String TAG = getClass().getSimpleName();
    private String slotId;
    private TTFullScreenVideoAd mFullScreenAd;
    /**
     * True only after the video is cached, not just when the ad object arrives; isAdReady needs
     * both.
     */
    private boolean isCached = false;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        slotId = (String) requestMap.get("slot_id");
        if (!TTInitManager.init(context, requestMap)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "穿山甲初始化失败");
            }
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(slotId);
        Object size = requestMap.get("size");
        // Applies only when layout_type is the string "1" and a size is present; otherwise no
        // express size is set.
        if ("1".equals(requestMap.get("layout_type")) && size != null) {
            // 模板广告: 按宽高比 size(如 "2:3") 给出宽 300dp 的尺寸
            String[] ratio = size.toString().split(":");
            // Height is 300 times the second number divided by the first, in integer math: "2:3"
            // gives 300x450, and "16:9" gives 2700/16, truncated to 168.
            builder.setExpressViewAcceptedSize(300, 300 * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0]));
        }
        TTAdSdk.createAdNative(context).loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                CommonLogUtil.d(TAG, "穿山甲插屏加载失败：" + message);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stored without telling the framework; success is reported only once the video is
                // cached.
                mFullScreenAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                isCached = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (!isAdReady()) {
            return;
        }
        // Cleared before showing, so a second show() returns early until another cache callback.
        isCached = false;
        // The listener is set at each show, so events go to the mImpressListener in place for this
        // display.
        mFullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // 与自有平台一致: 展示时同时回调 VideoEnd (ATInterstitial 以此上报播放完成)
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                    mImpressListener.onInterstitialAdVideoEnd();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            // Left empty; VideoEnd is already sent on show, and sending it here would report it
            // twice for one showing.
            @Override
            public void onVideoComplete() {
            }
        });
        mFullScreenAd.showFullScreenVideoAd(activity);
    }

    @Override
    public boolean isAdReady() {
        return mFullScreenAd != null && isCached;
    }

    @Override
    public void destory() {
        // Drops the ad; isAdReady stays false until a new load stores and caches another.
        mFullScreenAd = null;
    }

    @Override
    public String getNetworkName() {
        return "Pangle";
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
