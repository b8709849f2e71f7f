/*
 * Callbacks a splash ad sends to the app: loaded, no-ad error, show, click and dismiss.
 */
package com.bratalin.splashed.api;

public interface ATSplashAdListener {
    void onAdLoaded();

    void onNoAdError(String errorcode, String msg);

    void onAdShow();

    void onAdClick();

    void onAdDismiss();
}
