// Stand-in for the Pangle ad SDK's rewarded video ad (TTRewardVideoAd), which cannot be had here: the blank screen of
// the full-screen ad whose "video" ends after BlankAdActivity.VIDEO_MS, then verifies the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.BlankAdActivity;

public class TTRewardVideoAd extends TTFullScreenVideoAd {
    public interface RewardAdInteractionListener extends FullScreenVideoAdInteractionListener {
        void onRewardVerify(boolean rewardVerify);
    }

    TTRewardVideoAd(AdSlot slot) {
        super(slot, BlankAdActivity.VIDEO_MS);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        showFullScreenVideoAd(activity);
    }

    /**
     * This stub always verifies the reward, where Pangle can report it unverified.
     */
    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
        ((RewardAdInteractionListener) mListener).onRewardVerify(true);
    }
}
