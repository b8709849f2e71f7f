/*
 * Callbacks for reward video display: playback start, end, failure, click, close, reward and
 * deeplink result.
 */
package com.bratalin.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
    void onDeeplinkCallback(boolean isSuccess);

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    void onRewardedVideoAdPlayClicked(String rewardVideo);

    void onRewardedVideoAdClosed(String isClosed);

    void onReward();

}
