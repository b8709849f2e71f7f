/*
 * Bridges the base ad flow to the bratalin ad SDK for splash, rewarded video and interstitial ads.
 * At application start it copies configuration strings into the SDK's static XyConfig fields. Each
 * load-and-show call then stores its ad id in another static XyConfig field, points SDKContext at
 * the current activity, and builds and loads the ad on the UI thread. The ad is shown from the
 * SDK's load callback. The SDK's show, click, close, reward and error callbacks are forwarded as
 * events tagged with the AdType ordinal, ad id and position id. Because XyConfig and SDKContext
 * are static, the SDK sees the values of the most recent call.
 */
package com.velreren.sdk.ad;

import android.Manifest;
import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bratalin.api.ATInterstitial;
import com.bratalin.api.ATInterstitialAdListener;
import com.bratalin.core.bean.ATSplashMediationRequestInfo;
import com.bratalin.core.common.base.Const;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.xy.XyConfig;
import com.bratalin.core.utils.DeviceInfoUtil;
import com.bratalin.rewardvideo.api.ATRewardVideoAd;
import com.bratalin.rewardvideo.api.ATRewardVideoListener;
import com.bratalin.splashed.api.ATSplashAd;
import com.bratalin.splashed.api.ATSplashAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DspAd extends AdBase {
    private static final String TAG = DspAd.class.getSimpleName();
    /**
     * Kept in a field so the load callback can reach the instance to show it; each splash call
     * replaces it with a new one.
     */
    protected ATSplashAd mSplashAd;
    /**
     * Created on the first rewarded-video call and reused by every later one; only the listener
     * passed to each load changes.
     */
    protected ATRewardVideoAd mRewardVideoAd;
    /**
     * Rebuilt on every interstitial call; the load callback reads this field to show the ad.
     */
    protected ATInterstitial mInterstitial;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);

        // Static SDK settings are filled from this SDK's configuration once per application start,
        // ahead of the registration call below.
        XyConfig.BASE_URL = getConfigString("baseUrl");
        XyConfig.PANGLE_APPID = getConfigString("pangleAppId");
        XyConfig.GDT_APPID = getConfigString("gdtAppId");

        // 广告初始化
        DeviceInfoUtil.register(application);

        Const.DEBUG = false;
    }

    /**
     * Loads a full-screen splash and shows it as soon as it loads, inside the shared splash
     * container from AdHelper. It works on mSplashActivity, not mActivity, and reports through
     * splashListener, which may be null, so each callback checks it first.
     */
    @Override
    protected void loadAndShowSplash(final String adId, final int positionId, JSONObject extraData) {
        Log.i(TAG, "loadAndShowSplash adId " + adId);
        super.loadAndShowSplash(adId, positionId, extraData);

        // The ad id reaches the SDK through a static field rather than the request object, and it
        // is set here, before loadAd runs below.
        XyConfig.BASE_SPLASH_K = adId;
        SDKContext.getInstance().setContext(mSplashActivity);
        // View creation and sizing are posted to the UI thread, so the caller does not have to be
        // on it.
        mSplashActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = mSplashActivity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                final RelativeLayout container = AdHelper.getInstance().getSplashContainer();
                // The container is sized to the whole screen in pixels, for example 1080 by 2340,
                // and the same two numbers go to the SDK as local extras below.
                container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

                mSplashAd = new ATSplashAd(mSplashActivity, new ATSplashMediationRequestInfo(), new ATSplashAdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "loadAndShowSplash onADLoad");
                        // Showing straight from the load callback makes this a single
                        // load-and-show flow with no separate show step for the caller.
                        mSplashAd.show(mSplashActivity, container);
                    }

                    @Override
                    public void onNoAdError(String errorMessage, String errorCode) {
                        Log.i(TAG, "loadAndShowSplash onADError: " + errorCode);
                        if (splashListener != null) {
                            // A failure is reported with the fixed code 200 alongside the SDK's
                            // own errorCode string.
                            splashListener.onError(AdType.Splash.ordinal(), adId, positionId, 200, errorCode);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "loadAndShowSplash onAdShow");
                        if (splashListener != null) {
                            splashListener.onShowed(AdType.Splash.ordinal(), adId, positionId);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "loadAndShowSplash onAdClick");
                        if (splashListener != null) {
                            splashListener.onClicked(AdType.Splash.ordinal(), adId, positionId);
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        Log.i(TAG, "loadAndShowSplash onADClose");
                        if (splashListener != null) {
                            splashListener.onClosed(AdType.Splash.ordinal(), adId, positionId);
                        }
                    }
                }, 5000);

                // Passes the screen width and height under key_width and key_height. The map is
                // attached before loadAd, so the request carries it.
                Map<String, Object> mLocalExtra = new HashMap<>();
                mLocalExtra.put("key_width", width);
                mLocalExtra.put("key_height", height);
                mSplashAd.setLocalExtra(mLocalExtra);
                mSplashAd.loadAd();
            }
        });
    }

    /**
     * Loads a rewarded video and shows it once the SDK reports its cache is loaded. Unlike the
     * splash path, events go straight to the inherited onShowed, onClicked, onClosed, onAward and
     * onError methods with no listener check.
     */
    @Override
    protected void loadAndShowVideo(final String adId, final int positionId, JSONObject extraData) {
        Log.i(TAG, "loadAndShowVideo adId " + adId);
        super.loadAndShowVideo(adId, positionId, extraData);

        // Same static hand-off of the ad id as the splash path, set before the load is posted.
        XyConfig.BASE_REWARD_VIDEO_K = adId;
        SDKContext.getInstance().setContext(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad object is created lazily, and setLocalMap(1) runs only on that first
                // creation, not on later loads.
                if (mRewardVideoAd == null) {
                    mRewardVideoAd = new ATRewardVideoAd(mActivity);
                    mRewardVideoAd.setLocalMap(1);
                }

                mRewardVideoAd.loadRewardVideoAd(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // Only logs; the video is shown from onRealNameInfo's counterpart here,
                        // onRewardedVideoAdCacheLoaded, not from this callback.
                        Log.i(TAG, "loadAndShowVideo onADLoad");
                    }

                    @Override
                    public void onRewardedVideoAdFailed(String errorMessage, String errorCode) {
                        Log.i(TAG, "loadAndShowVideo onADError: " + errorCode);
                        // Load failures and playback failures both reach onError with identical
                        // arguments, so the receiver cannot tell them apart.
                        onError(AdType.RewardVideo.ordinal(), adId, positionId, 200, errorCode);
                    }

                    @Override
                    public void onRewardedVideoAdCacheLoaded() {
                        Log.i(TAG, "loadAndShowVideo onADLoad");
                        mRewardVideoAd.showRewardVideoAd(mActivity);
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart() {
                        Log.i(TAG, "loadAndShowVideo onADShow");
                        onShowed(AdType.RewardVideo.ordinal(), adId, positionId);
                    }

                    // Playback end is not forwarded; the caller learns of completion only through
                    // onReward and onClosed.
                    @Override
                    public void onRewardedVideoAdPlayEnd() {

                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(String errorMessage, String errorCode) {
                        Log.i(TAG, "loadAndShowVideo onADError: " + errorCode);
                        onError(AdType.RewardVideo.ordinal(), adId, positionId, 200, errorCode);
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.i(TAG, "loadAndShowVideo onADClose");
                        onClosed(AdType.RewardVideo.ordinal(), adId, positionId);
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked() {
                        Log.i(TAG, "loadAndShowVideo onADClick");
                        onClicked(AdType.RewardVideo.ordinal(), adId, positionId);
                    }

                    @Override
                    public void onReward() {
                        Log.i(TAG, "loadAndShowVideo onAdReward");
                        // The reward is reported as its own event, separate from onClosed, so a
                        // close without this call means no reward was granted by the SDK.
                        onAward(AdType.RewardVideo.ordinal(), adId, positionId);
                    }
                });
            }
        });
    }

    /**
     * Builds a fresh interstitial on every call, loads it and shows it from the load callback.
     * Events are forwarded like the rewarded video's, tagged with AdType.Interstitial.
     */
    @Override
    protected void loadAndShowInterstitial(final String adId, final int positionId, JSONObject extraData) {
        Log.i(TAG, "loadAndShowInterstitialVideo adId " + adId);
        super.loadAndShowInterstitial(adId, positionId, extraData);

        XyConfig.BASE_INTERSTITIAL_K = adId;
        SDKContext.getInstance().setContext(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitial = new ATInterstitial(mActivity, new ATInterstitialAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "loadAndShowInterstitial onADLoad");
                        mInterstitial.show(mActivity);
                    }

                    @Override
                    public void onNoAdError(String errorMessage, String errorCode) {
                        Log.i(TAG, "loadAndShowInterstitial onADError: " + errorCode);
                        onError(AdType.Interstitial.ordinal(), adId, positionId, 200, errorCode);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "loadAndShowInterstitial onADShow");
                        onShowed(AdType.Interstitial.ordinal(), adId, positionId);
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "loadAndShowInterstitial onADClick");
                        onClicked(AdType.Interstitial.ordinal(), adId, positionId);
                    }

                    @Override
                    public void onAdDismiss() {
                        Log.i(TAG, "loadAndShowInterstitial onADClose");
                        onClosed(AdType.Interstitial.ordinal(), adId, positionId);
                    }
                });

                // load is called only after construction, so the listener passed to the
                // constructor is already attached for every load callback.
                mInterstitial.load();
            }
        });
    }

    /**
     * Maps each permission this ad SDK lists to a flag. Phone state and external storage writing
     * are true, and both location permissions are false. What the flag means is up to the code
     * that reads the map.
     */
    @Override
    public Map<String, Boolean> getPermissions() {
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE, true);
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        permissions.put(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        permissions.put(Manifest.permission.ACCESS_FINE_LOCATION, false);
        return permissions;
    }
}
