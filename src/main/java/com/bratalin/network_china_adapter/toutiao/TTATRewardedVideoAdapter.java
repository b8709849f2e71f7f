/*
 * Loads and shows a Pangle rewarded video. onRewardVideoAdLoad stores the ad and sends
 * data-loaded, and onRewardVideoCached sets isCached and sends cache-loaded; isAdReady needs both.
 * show attaches a listener that forwards start, click, end, reward and close to
 * mImpressionListener. It stamps showTime on start, so click and close can report how many seconds
 * had passed. isCached is cleared on show, so each cached ad plays once.
 */
package com.bratalin.network_china_adapter.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

/**
 * 穿山甲激励视频
 */
public class TTATRewardedVideoAdapter extends CustomRewardVideoAdapter {
    private String TAG = getClass().getSimpleName();
    private String slotId;
    private TTRewardVideoAd mRewardVideoAd;
    private boolean isCached = false;
    /**
     * elapsedRealtime at the most recent onAdShow, which playedSeconds counts from.
     */
    private long showTime;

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
        TTAdSdk.createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                CommonLogUtil.d(TAG, "穿山甲激励视频加载失败：" + message);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(code), message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mRewardVideoAd = ad;
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onRewardVideoCached() {
                isCached = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }
        });
    }

    /**
     * 展示到现在的秒数, 上报点击和关闭用
     */
    private String playedSeconds() {
        // Whole seconds, truncated: shown at 10000 ms and clicked at 13700 ms gives "3".
        return String.valueOf((SystemClock.elapsedRealtime() - showTime) / 1000);
    }

    @Override
    public void show(Activity activity) {
        if (!isAdReady()) {
            // Only logs; the framework gets no error callback from a show that finds nothing
            // ready.
            CommonLogUtil.d(TAG, "没有视频");
            return;
        }
        // Cleared before showing, so the same ad cannot be shown twice.
        isCached = false;
        mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Recorded before notifying, so a click or close in this display is timed from
                // here.
                showTime = SystemClock.elapsedRealtime();
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked(playedSeconds());
                }
            }

            @Override
            public void onVideoComplete() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // The reward is passed on only when the SDK reports the check passed; false
                // results are dropped.
                if (rewardVerify && mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onAdClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed(playedSeconds());
                }
            }
        });
        mRewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public boolean isAdReady() {
        return mRewardVideoAd != null && isCached;
    }

    @Override
    public void destory() {
        // Drops the ad; a new load is needed before isAdReady can be true again.
        mRewardVideoAd = null;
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
