// Stand-in for the GDT ad SDK's rewarded video ad (RewardVideoAD), which cannot be had here: loaded and cached for a
// placement, shown on the stand-in's blank screen: show, click, the video's end after BlankAdActivity.VIDEO_MS with
// the reward, close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.BlankAdActivity;

public class RewardVideoAD {
    public interface RewardVideoADListener extends AdError.Listener {
        void onADLoad();

        void onVideoCached();

        void onADShow();

        void onADClick();

        void onVideoComplete();

        void onReward();

        void onADClose();
    }

    private final String mPosId;
    private final RewardVideoADListener mListener;

    public RewardVideoAD(String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        GDTAdSdk.load(mPosId, mListener, () -> {
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        BlankAdActivity.show(activity, new BlankAdActivity.Ad() {
            @Override
            public void onShown() {
                mListener.onADShow();
            }

            @Override
            public void onClicked() {
                mListener.onADClick();
            }

            @Override
            public void onVideoEnd() {
                mListener.onVideoComplete();
                mListener.onReward();
            }

            @Override
            public void onClosed() {
                mListener.onADClose();
            }
        }, BlankAdActivity.VIDEO_MS, 0, 0);
    }
}
