/*
 * Callbacks for ad events: each gets the ad type ordinal, the ad id and the position id, and
 * onError also gets a code and a message.
 */
package com.velreren.sdk.ad;

/**
 * 广告事件的接收者
 */
public interface AdListener {
    void onShowed(int adType, String adId, int positionId);

    void onClicked(int adType, String adId, int positionId);

    void onClosed(int adType, String adId, int positionId);

    void onAward(int adType, String adId, int positionId);

    void onError(int adType, String adId, int positionId, int code, String msg);
}
