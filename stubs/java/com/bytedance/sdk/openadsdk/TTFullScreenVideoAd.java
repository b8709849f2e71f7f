// Stand-in for the Pangle ad SDK's full-screen (interstitial) video ad, which cannot be had here: shown on the
// stand-in's blank screen, of the slot's template size if it has one; reports show, click and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.BlankAdActivity;

public class TTFullScreenVideoAd implements BlankAdActivity.Ad {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();
    }

    private final AdSlot mSlot;
    private final long mVideoMs;
    FullScreenVideoAdInteractionListener mListener;

    TTFullScreenVideoAd(AdSlot slot, long videoMs) {
        mSlot = slot;
        mVideoMs = videoMs;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        BlankAdActivity.show(activity, this, mVideoMs, mSlot.mWidthDp, mSlot.mHeightDp);
    }

    @Override
    public void onShown() {
        mListener.onAdShow();
    }

    @Override
    public void onClicked() {
        mListener.onAdVideoBarClick();
    }

    @Override
    public void onVideoEnd() {
        mListener.onVideoComplete();
    }

    @Override
    public void onClosed() {
        mListener.onAdClose();
    }
}
