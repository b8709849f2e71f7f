// Stand-in for the GDT ad SDK's interstitial ad (UnifiedInterstitialAD), which cannot be had here: loaded for a
// placement as a popup (loadAD) or full screen (loadFullScreenAD), shown on the stand-in's blank screen, as a
// 300x300 dp popup (show) or full screen (showFullScreenAD), each only as it was loaded; reports exposure, click and close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.BlankAdActivity;

public class UnifiedInterstitialAD implements BlankAdActivity.Ad {
    public interface UnifiedInterstitialADListener extends AdError.Listener {
        void onADReceive();

        void onADExposure();

        void onADClicked();

        void onADClosed();
    }

    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;
    private boolean mFullScreen;

    public UnifiedInterstitialAD(String posId, UnifiedInterstitialADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        GDTAdSdk.load(mPosId, mListener, mListener::onADReceive);
    }

    public void loadFullScreenAD() {
        mFullScreen = true;
        loadAD();
    }

    public void show(Activity activity) {
        if (!mFullScreen) {
            BlankAdActivity.show(activity, this, 0, 300, 300);
        }
    }

    public void showFullScreenAD(Activity activity) {
        if (mFullScreen) {
            BlankAdActivity.show(activity, this, 0, 0, 0);
        }
    }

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
        mListener.onADClosed();
    }
}
