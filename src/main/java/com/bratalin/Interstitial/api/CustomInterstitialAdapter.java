/*
 * Base for interstitial adapters: internalShow stores the event listener in mImpressListener
 * before calling the subclass show, so callbacks raised during show can reach it.
 */
package com.bratalin.Interstitial.api;

import android.app.Activity;

import com.bratalin.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    public void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;
        show(activity);
    }

    public abstract void show(Activity activity);
}
