/*
 * Loads a single-image splash ad from request parameters and shows it in a container the caller
 * supplies. Loading reads the image and click addresses from the request map, downloads the image
 * through the shared image loader, and reports the result to the load listener. A shared flag
 * records whether the image is ready. Showing checks that flag, builds a splash view with fixed
 * settings, forwards its show, close, click and deeplink events to the impression listener, and
 * opens the click address on tap. Load must run before show or isAdReady, because load creates the
 * flag.
 */
package com.bratalin.myoffer.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bratalin.core.common.entity.BaseAdRequestInfo;
import com.bratalin.core.common.entity.MyOfferBaseAdContent;
import com.bratalin.core.common.entity.MyOfferBaseAdSetting;
import com.bratalin.core.common.res.ImagerUrlLoader;
import com.bratalin.core.common.res.ResourceEntry;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.listeners.AdEventListener;
import com.bratalin.splashed.unitgroup.api.CustomSplashAdapter;
import com.bratalin.ui.SplashAdView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyOfferSplashAdapter extends CustomSplashAdapter {
    /**
     * Set on every load before the empty-address check, so it is non-null even when no image was
     * fetched.
     */
    private MyOfferBaseAdContent baseAdContent;
    /**
     * True only after a download succeeds while a load listener is present; reset to false on
     * failure and once the ad is shown.
     */
    private AtomicBoolean isSuccessFul;
    private String TAG = getClass().getSimpleName();
    /**
     * A later request without a "url" key keeps the address from the earlier load.
     */
    private String url = "";
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        //广告缓存成功标识
        isSuccessFul = new AtomicBoolean(false);
        //进行广告的缓存
        initSplashAdObject(context, requestMap);
    }

    private void initSplashAdObject(Context context, Map<String, Object> requestMap) {

        // The values are only validated; the splash settings used in show() are fixed
        if (requestMap.containsKey("orientation")) {
            // A non-numeric value makes parseInt throw NumberFormatException, which leaves the
            // load call before the image download starts.
            Object orientationObject = requestMap.get("orientation");
            if (orientationObject != null) {
                Integer.parseInt(orientationObject.toString());
            }
        }

        if (requestMap.containsKey("countdown")) {
            Object countdownObject = requestMap.get("countdown");
            if (countdownObject != null) {
                Integer.parseInt(countdownObject.toString());
            }
        }

        if (requestMap.containsKey("allows_skip")) {
            Object canSkipObject = requestMap.get("allows_skip");
            if (canSkipObject != null) {
                Integer.parseInt(canSkipObject.toString());
            }
        }
        String material = "";
        if (requestMap.containsKey("material")) {
            // The cast assumes a String value; an absent key leaves material as the empty string.
            material = (String) requestMap.get("material");
        }

        if (requestMap.containsKey("url")) {
            url = (String) requestMap.get("url");
        }

         baseAdContent = new MyOfferBaseAdContent();
        baseAdContent.setEndCardImageUrl(material);
        // Returning here leaves the flag false and sends no callback to the load listener.
        if (TextUtils.isEmpty(material)) {
            CommonLogUtil.d(TAG, "没有图片地址");
            return;
        }

        ImagerUrlLoader.getInstance().loadNetworkImage(new ResourceEntry(1, material), new ImagerUrlLoader.HttpLoadListener() {
            @Override
            public void onLoadSuccess(ResourceEntry request) {

                // With no load listener, the flag stays false even after a successful download, so
                // isAdReady keeps returning false.
                if (mLoadListener == null) {
                    return;
                }
                if (request != null) {
                    // The flag is set before the callbacks, so a listener that checks isAdReady
                    // inside them sees true.
                    isSuccessFul.set(true);
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                } else {
                    isSuccessFul.set(false);
                    mLoadListener.onAdLoadError("", "图片缓存失败");
                }
            }

            @Override
            public void onLoadFail(final ResourceEntry request, final String errMsg) {
                isSuccessFul.set(false);
                if (mLoadListener == null) {
                    return;
                }
                mLoadListener.onAdLoadError("", errMsg);
            }
        });//广告图片缓存


    }
    @Override
    public void show(Activity activity, final ViewGroup container) {
        // Returns without adding anything when the ad is not ready. This includes a second call
        // after the ad has already shown.
        if (!isAdReady()) {
            return;
        }
        BaseAdRequestInfo adRequestInfo = new BaseAdRequestInfo();
        adRequestInfo.baseAdSetting = new MyOfferBaseAdSetting();
        adRequestInfo.baseAdSetting.setSplashOrientation(1);
        // 15 * 1000 gives a 15000 ms countdown.
        adRequestInfo.baseAdSetting.setSplashCountdownTime(15 * 1000L);
        adRequestInfo.baseAdSetting.setCanSplashSkip(0);


        SplashAdView splashAdView = new SplashAdView(activity, adRequestInfo, baseAdContent, new AdEventListener() {
            // Clearing the flag makes each loaded ad single-use: isAdReady returns false until the
            // next successful load.
            @Override
            public void onAdShow() {

                //广告缓存结束标识
                isSuccessFul.set(false);
                CommonLogUtil.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClosed() {
                // This removes every child of the container, not only the splash view.
                if (container != null) {
                    container.removeAllViews();
                }
                CommonLogUtil.d(TAG, "onAdClosed");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShowEnd();
                }
            }

            @Override
            public void onAdClick() {
                CommonLogUtil.d(TAG, "onAdClick");

                // The click address is opened before the impression listener hears of the click.
                if (!TextUtils.isEmpty(url)) {
                    startWebView(activity,url);
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }

            }

            @Override
            public void onDeeplinkCallback(boolean success) {
                CommonLogUtil.d(TAG, "onDeeplinkCallback");
                if (mImpressionListener != null) {
                    mImpressionListener.onDeeplinkCallback(success);
                }
            }
        });
        container.addView(splashAdView);
    }

    @Override
    public String getNetworkName() {
        return null;
    }

    @Override
    public boolean isAdReady() {
        // Both parts are needed: a load with an empty image address still creates content but
        // leaves the flag false.
        return baseAdContent != null && isSuccessFul.get();
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public void destory() {

    }

    /**
     * Opens the target address with a VIEW intent
     *
     * @param targetUrl Target address
     */
    private void startWebView(Context context, String targetUrl) {
        // The context passed in is the activity from show, so starting the VIEW intent needs no
        // new-task flag. If no app can handle the address, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(targetUrl);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
