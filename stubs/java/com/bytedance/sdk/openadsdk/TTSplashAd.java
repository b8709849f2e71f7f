// Stand-in for the Pangle ad SDK's splash ad (TTSplashAd), which cannot be had here: a blank view that reports its
// show when put on screen, a tap as a click, and its end when its countdown is over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.BlankAdActivity;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdTimeOver();
    }

    private final Context mContext;
    private AdInteractionListener mListener;

    TTSplashAd(Context context) {
        mContext = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getSplashView() {
        return BlankAdActivity.splashView(mContext, new BlankAdActivity.Ad() {
            @Override
            public void onShown() {
                mListener.onAdShow();
            }

            @Override
            public void onClicked() {
                mListener.onAdClicked();
            }

            @Override
            public void onVideoEnd() {
            }

            @Override
            public void onClosed() {
                mListener.onAdTimeOver();
            }
        });
    }
}
