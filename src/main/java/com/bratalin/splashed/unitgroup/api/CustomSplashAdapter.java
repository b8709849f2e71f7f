/*
 * Base for network splash adapters. internalShow stores the framework's event listener in
 * mImpressionListener and only then calls the subclass's show, so events raised during show reach
 * that listener. mFetchAdTimeout holds a timeout set from outside.
 */
package com.bratalin.splashed.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.bratalin.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;
    protected int mFetchAdTimeout;

    public void setFetchAdTimeout(int timeout) {
        mFetchAdTimeout = timeout;
    }

    public void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }

    public abstract void show(Activity activity, ViewGroup container);
}
