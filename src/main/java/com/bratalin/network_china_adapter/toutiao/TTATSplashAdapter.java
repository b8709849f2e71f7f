/*
 * Loads a Pangle splash ad and shows it by adding the SDK's splash view to the framework's
 * container. The ad object from onSplashAdLoad is itself the ready flag: isAdReady only checks
 * that it is non-null. show takes the ad out of the field before displaying it, so one load serves
 * one showing. A successful load sends data-loaded and cache-loaded together. At show time an
 * interaction listener forwards show, click and time-over events to mImpressionListener.
 */
package com.bratalin.network_china_adapter.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.splashed.unitgroup.api.CustomSplashAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Map;

/**
 * 穿山甲开屏
 */
public class TTATSplashAdapter extends CustomSplashAdapter {
    private String TAG = getClass().getSimpleName();
    private String slotId;
    /**
     * Non-null means a loaded ad that has not yet been shown; show and destory both clear it.
     */
    private TTSplashAd mSplashAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        slotId = (String) requestMap.get("slot_id");
        if (!TTInitManager.init(context, requestMap)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "穿山甲初始化失败");
            }
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slotId).build();
        TTAdSdk.createAdNative(context).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                CommonLogUtil.d(TAG, "穿山甲开屏加载失败：" + message);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mSplashAd = ad;
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }
            }
        });
    }

    @Override
    public void show(Activity activity, final ViewGroup container) {
        if (!isAdReady()) {
            return;
        }
        // Copied to a local and the field cleared first, so a second show() returns early while
        // this display keeps its own reference.
        TTSplashAd splashAd = mSplashAd;
        mSplashAd = null;
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdTimeOver() {
                // Removes every child of the container, not only the splash view, before reporting
                // the end.
                container.removeAllViews();
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShowEnd();
                }
            }
        });
        // Added with MATCH_PARENT in both directions, so the splash view fills the container.
        container.addView(splashAd.getSplashView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isAdReady() {
        return mSplashAd != null;
    }

    @Override
    public void destory() {
        // Clears the pending ad only; a view already added to a container stays there.
        mSplashAd = null;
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
