// Stand-in for the GDT ad SDK's splash ad (SplashAD), which cannot be had here: fetched for a placement, then shown
// as a blank view in the container, reporting its exposure, a tap as a click, and its dismissal after its countdown.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.BlankAdActivity;

public class SplashAD {
    public interface SplashADListener extends AdError.Listener {
        void onADLoaded();

        void onADExposure();

        void onADClicked();

        void onADDismissed();
    }

    private final Context mContext;
    private final String mPosId;
    private final SplashADListener mListener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.load(mPosId, mListener, mListener::onADLoaded);
    }

    public void showAd(ViewGroup container) {
        container.addView(BlankAdActivity.splashView(mContext, new BlankAdActivity.Ad() {
            @Override
            public void onShown() {
                mListener.onADExposure();
            }

            @Override
            public void onClicked() {
                mListener.onADClicked();
            }

            @Override
            public void onVideoEnd() {
            }

            @Override
            public void onClosed() {
                mListener.onADDismissed();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
