/*
 * Callbacks that splash adapters use to report display, end, click, dismissal, deep-link result
 * and download confirmation to the framework.
 */
package com.bratalin.splashed.unitgroup.api;

import android.content.Context;

import com.bratalin.core.api.ATNetworkConfirmInfo;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdShowEnd();

    void onSplashAdClicked();

    void onSplashAdDismiss();

    void onDeeplinkCallback(boolean isSuccess);

    void onDownloadConfirm(Context context, ATNetworkConfirmInfo networkInfo);
}
