/*
 * Kinds of ads; the order of the constants fixes the ordinals that events carry, so reordering
 * them changes those numbers.
 */
package com.velreren.sdk.ad;

/**
 * 广告类型，事件里的adType是它的序号
 */
public enum AdType {
    Splash,
    RewardVideo,
    Interstitial
}
