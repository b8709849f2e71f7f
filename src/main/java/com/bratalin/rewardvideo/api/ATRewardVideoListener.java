/*
 * Callbacks delivered by ATRewardVideoAd: load outcomes are posted on the main thread, and
 * playback events are forwarded from the adapter while an ad is showing.
 */
package com.bratalin.rewardvideo.api;

public interface ATRewardVideoListener {
    public void onRewardedVideoAdLoaded();

    public void onRewardedVideoAdCacheLoaded();

    public void onRewardedVideoAdFailed(String errorCode, String errorMsg);

    public void onRewardedVideoAdPlayStart();

    public void onRewardedVideoAdPlayEnd();

    public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    public void onRewardedVideoAdClosed();

    public void onRewardedVideoAdPlayClicked();

    public void onReward();


}
