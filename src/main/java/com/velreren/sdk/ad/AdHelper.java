/*
 * Holds the activity that shows the splash ad and lazily adds a full-screen layer over its content
 * for the ad view. setSplashActivity must come before getSplashContainer, which then reuses one
 * container until an activity is set again.
 */
package com.velreren.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 开屏广告的容器：盖在开屏Activity内容之上
 */
public class AdHelper {
    private static final AdHelper sInstance = new AdHelper();
    private Activity mSplashActivity;
    private RelativeLayout mSplashContainer;

    public static AdHelper getInstance() {
        return sInstance;
    }

    public void setSplashActivity(Activity activity) {
        mSplashActivity = activity;
        // Clearing the container makes the next get build a new layer on the new activity.
        mSplashContainer = null;
    }

    public RelativeLayout getSplashContainer() {
        if (mSplashContainer == null) {
            RelativeLayout root = new RelativeLayout(mSplashActivity);
            mSplashContainer = new RelativeLayout(mSplashActivity);
            root.addView(mSplashContainer);
            mSplashActivity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mSplashContainer;
    }
}
