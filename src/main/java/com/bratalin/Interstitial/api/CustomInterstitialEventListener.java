/*
 * Callbacks an interstitial adapter reports through while showing: click, show, close, video
 * start, end and error, and the deeplink result.
 */
package com.bratalin.Interstitial.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdClicked();

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(String code, String msg);

    void onDeeplinkCallback(boolean isSuccess);
}
