/*
 * Adapts a rewarded video to CustomRewardVideoAdapter. loadCustomNetworkAd reads url, material and
 * id from the request map. It downloads the material video through OfferResourceManager and relays
 * data-loaded, cache-loaded and error callbacks to mLoadListener. show registers an
 * OnEventListener under the material key and then launches MyOfferRewardVideoActivity. That
 * listener forwards playback, reward, close, click and deeplink events to mImpressionListener. The
 * isAdReady flag links loading to showing.
 */
package com.bratalin.myoffer.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bratalin.activity.MyOfferRewardVideoActivity;
import com.bratalin.basead.OfferResourceManager;
import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.entity.OfferError;
import com.bratalin.listeners.AdEventMessager;
import com.bratalin.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

public class MyOfferATRewardedVideoAdapter extends CustomRewardVideoAdapter {


    private String TAG = getClass().getSimpleName();

    private String url;
    private String id;
    private String material;
    /**
     * Becomes true on onAdCacheLoaded. Becomes false on a load error, a play failure or play
     * start.
     */
    private boolean isAdReady = false;

    public MyOfferATRewardedVideoAdapter() {
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        // With a null request map no field is read, so material keeps its value from an earlier
        // load on this instance, or stays null.
        if (requestMap != null) {

            if (requestMap.containsKey("videoMute")) {
                int mute = (int) requestMap.get("videoMute");
            }
            if (requestMap.containsKey("showCloseButtonTime")) {
                int closeBtnSec = (int) requestMap.get("showCloseButtonTime");
            }
            // Each field changes only when its key is present. Otherwise the value from a previous
            // load is kept.
            if (requestMap.containsKey("url")) {
                url = (String) requestMap.get("url");
            }
            if (requestMap.containsKey("material")) {
                material = (String) requestMap.get("material");
            }
            if (requestMap.containsKey("id")) {
                id = (String) requestMap.get("id");
            }

        }
        Log.d("MyOfferATRewardedVideoA", "视频地址：" + material);
        // When a load listener is set, an empty material fails with code_1002 and no download
        // begins.
        if (mLoadListener != null && TextUtils.isEmpty(material)) {
            mLoadListener.onAdLoadError(NativeConfig.ErrorCode.code_1002, "视频地址为null");
            return;
        }
        // Only onAdCacheLoaded marks the ad ready. onAdDataLoaded is just forwarded, so show still
        // refuses a video whose data arrived but is not cached.
        OfferResourceManager.getInstance().loadNetWorkVideo(context, material, new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {

                Log.d("MyOfferRewardVideoActiv", "视频加载完成");
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onAdCacheLoaded() {

                isAdReady = true;
                Log.d("MyOfferRewardVideoActiv", "视频缓存完成");
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdLoadError(String code, String msg) {

                isAdReady = false;
                Log.d("MyOfferRewardVideoActiv", "视频缓存加载失败：");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(code, msg);
                }
            }
        });

    }

    @Override
    public void destory() {
        // Calls destory on the shared OfferResourceManager and then drops this adapter's listener
        // entry.
        OfferResourceManager.getInstance().destory();
        if (!TextUtils.isEmpty(material)) {
            AdEventMessager.getInstance().unRegister(material);
        }
    }

    @Override
    public boolean isAdReady() {
        return isAdReady;
    }

    @Override
    public void show(Activity activity) {

        // An empty material shows a toast and returns before any listener is registered.
        if (TextUtils.isEmpty(material)) {
            Toast.makeText(activity, "没有视频地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isAdReady()) {
            // Registered just before the activity launch, under the same material value passed to
            // launch. It replaces any listener already stored for that key.
            AdEventMessager.getInstance().setListener(material, new AdEventMessager.OnEventListener() {
                @Override
                public void onShow() {
                    Log.d("MyOfferATRewardedVideoA", "适配器的显示");
                }

                @Override
                public void onVideoShowFailed(OfferError msg) {
                    // Forwards the OfferError's code and description as the play-failed reason.
                    isAdReady = false;
                    Log.d("MyOfferATRewardedVideoA", "适配器的显示失败：");
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed(msg.getCode(), msg.getDesc());
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // Clearing readiness at play start means a second show without a new load only
                    // logs.
                    isAdReady = false;
                    Log.d("MyOfferATRewardedVideoA", "适配器视频显示开始");
                    Log.d("MyOfferATRewardedVideoA", "适配器视频开始播放" + mImpressionListener);
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayStart();


                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    Log.d("MyOfferATRewardedVideoA", "适配器视频播放完成");
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayEnd();
                    }

                }

                @Override
                public void onReward() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onReward();
                    }
                }

                @Override
                public void onClose(String adno) {
                    Log.d("MyOfferATRewardedVideoA", "适配器关闭");
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdClosed(adno);
                    }
                }

                @Override
                public void onClick(String adno) {
                    Log.d("MyOfferATRewardedVideoA", "适配器点击");
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayClicked(adno);
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onDeeplinkCallback(isSuccess);
                    }
                }
            });
            // Passes material along with url and id. Material is the key the listener above was
            // stored under.
            MyOfferRewardVideoActivity.launch(activity, 1, 3, material, url, id);
        } else {
            // If the video is not cached, only a log line is written and no failure callback
            // reaches the impression listener.
            CommonLogUtil.d(TAG, "没有视频");
        }
    }

    /**
     * These three methods always return null.
     */
    @Override
    public String getNetworkName() {
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }
}
