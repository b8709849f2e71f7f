// Stand-in for the Pangle ad SDK's loader (TTAdNative), which cannot be had here: on the main thread, a load fails
// when the SDK is not initialised or the slot id is empty, otherwise the ad is loaded and cached at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    private boolean failed(AdSlot slot, ErrorListener listener) {
        String error = !TTAdSdk.isInitSuccess() ? "sdk not initialised" : TextUtils.isEmpty(slot.mCodeId) ? "empty slot id" : null;
        if (error == null) {
            return false;
        }
        int code = TTAdSdk.isInitSuccess() ? 40004 : 40000;
        mHandler.post(() -> listener.onError(code, error));
        return true;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        if (!failed(slot, listener)) {
            mHandler.post(() -> listener.onSplashAdLoad(new TTSplashAd(mContext)));
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!failed(slot, listener)) {
            mHandler.post(() -> {
                // The ad is built with a video length of 0 ms, unlike the Pangle SDK's ads, which
                // carry a real video.
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot, 0));
                listener.onFullScreenVideoCached();
            });
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!failed(slot, listener)) {
            mHandler.post(() -> {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            });
        }
    }
}
