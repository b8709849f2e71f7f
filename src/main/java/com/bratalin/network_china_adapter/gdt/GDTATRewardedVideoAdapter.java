/*
 * Adapts a GDT RewardVideoAD to this SDK's reward adapter contract. loadCustomNetworkAd reads
 * "slot_id" from the request map, initialises through GDTInitManager, and creates the ad with a
 * listener. That listener sends load-phase events to mLoadListener and show-phase events to
 * mImpressionListener. The ad counts as ready only after onVideoCached, and each show uses that
 * readiness up, so another load is needed before the next show. showTime is set when the ad
 * appears, so clicks and closes can report the seconds passed since then.
 */
package com.bratalin.network_china_adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通激励视频
 */
public class GDTATRewardedVideoAdapter extends CustomRewardVideoAdapter {
    private String TAG = getClass().getSimpleName();
    private String slotId;
    private RewardVideoAD mRewardVideoAD;
    /**
     * Set only by onVideoCached and cleared by show; isAdReady relies on it.
     */
    private boolean isCached = false;
    /**
     * elapsedRealtime at onADShow; this clock is monotonic, so wall-clock changes do not skew the
     * seconds reported.
     */
    private long showTime;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        slotId = (String) requestMap.get("slot_id");
        // An initialisation failure is reported with an empty error code and no ad is created, so
        // isAdReady stays false.
        if (!GDTInitManager.init(context, requestMap)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "广点通初始化失败");
            }
            return;
        }
        mRewardVideoAD = new RewardVideoAD(slotId, new RewardVideoAD.RewardVideoADListener() {
            @Override
            public void onNoAD(AdError error) {
                CommonLogUtil.d(TAG, "广点通激励视频加载失败：" + error.getErrorMsg());
                if (mLoadListener != null) {
                    // GDT's int error code is passed on as a string.
                    mLoadListener.onAdLoadError(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }
            }

            @Override
            public void onADLoad() {
                if (mLoadListener != null) {
                    // The ad data has arrived but the video may still be downloading; readiness
                    // waits for onVideoCached.
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onVideoCached() {
                isCached = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onADShow() {
                showTime = SystemClock.elapsedRealtime();
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onADClick() {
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
            public void onReward() {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onADClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed(playedSeconds());
                }
            }
        });
        mRewardVideoAD.loadAD();
    }

    /**
     * 展示到现在的秒数, 上报点击和关闭用
     */
    private String playedSeconds() {
        // For example, 12500 ms after onADShow gives "12", since integer division drops the
        // fraction.
        return String.valueOf((SystemClock.elapsedRealtime() - showTime) / 1000);
    }

    @Override
    public void show(Activity activity) {
        if (!isAdReady()) {
            CommonLogUtil.d(TAG, "没有视频");
            return;
        }
        // Cleared before showing, so the same load cannot be shown twice.
        isCached = false;
        mRewardVideoAD.showAD(activity);
    }

    @Override
    public boolean isAdReady() {
        return mRewardVideoAD != null && isCached;
    }

    @Override
    public void destory() {
        // Dropping the reference makes isAdReady return false from now on.
        mRewardVideoAD = null;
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
