/*
 * Loads and shows one interstitial ad. load() asks XyAdManager for a mediation request, builds an
 * adapter from the request's class name through CustomAdapterFactory, and has that adapter load
 * with the request parameters and any local extras. Load results come back through
 * MyCustomInterstitialEvent, which clears the loading flag and passes the result to the caller's
 * listener on the main thread. show() gives the adapter a listener that sends show, click, close
 * and video-end updates to ConfirmUpdateManager with the current request's code id and id before
 * it tells the caller. Each successful request replaces mediationRequestInfo and
 * customInterstitialAdapter, so show() always uses what the latest load produced.
 */
package com.bratalin.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bratalin.Interstitial.api.CustomInterstitialAdapter;
import com.bratalin.Interstitial.api.CustomInterstitialEventListener;
import com.bratalin.core.api.ATBaseAdAdapter;
import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.api.ATMediationRequestInfo;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.utils.CustomAdapterFactory;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.core.common.xy.XyAdManager;
import com.bratalin.core.http.confirm.ConfirmUpdateManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ATInterstitial {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Holds the application context so the wrapper does not keep a screen alive. An activity
     * passed in is held only through a weak reference and is preferred when loading.
     */
    private Context mContext;
    private WeakReference<Activity> mActivityWeakRef;

    private ATInterstitialAdListener interstitialAdListener;
    private CustomInterstitialAdapter customInterstitialAdapter;
    private ATMediationRequestInfo mediationRequestInfo;
    /**
     * Latch for the click report in show(). Only the first click of a display reaches
     * ConfirmUpdateManager, and closing the ad resets it.
     */
    private AtomicBoolean isFirstClick;
    /**
     * load() sets this flag. Each load outcome clears it (data, cache, adapter error or request
     * failure), and a load() call made while it is set is dropped.
     */
    private AtomicBoolean isLoading;
    private ATBaseAdAdapter atBaseAdAdapter;
    /**
     * Handed as-is to the adapter's internalLoad, so it must be set before load() to take effect.
     */
    private Map<String, Object> localExtraMap;

    /**
     * Starts from a preset request with no listener. placementID is accepted but not stored.
     */
    public ATInterstitial(Context context, String placementID, ATMediationRequestInfo mediationRequestInfo) {
        mContext = context.getApplicationContext();
        if (context instanceof Activity) {
            mActivityWeakRef = new WeakReference<Activity>((Activity) context);
        }
        this.mediationRequestInfo = mediationRequestInfo;
        isFirstClick = new AtomicBoolean(false);
        isLoading = new AtomicBoolean(false);
    }

    /**
     * Starts with a listener and no request; the first load() fills in mediationRequestInfo.
     */
    public ATInterstitial(Context context, ATInterstitialAdListener listener) {
        mContext = context.getApplicationContext();
        if (context instanceof Activity) {
            mActivityWeakRef = new WeakReference<Activity>((Activity) context);
        }
        this.interstitialAdListener = listener;
        isFirstClick = new AtomicBoolean(false);
        isLoading = new AtomicBoolean(false);
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtraMap = extra;
    }

    /**
     * An overlapping call only logs and returns, with no callback to the listener. Otherwise it
     * marks loading and starts the asynchronous request.
     */
    public void load() {
        if (isLoading != null && isLoading.get()) {
            CommonLogUtil.d(TAG, "插屏正在加载");
            return;
        }
        isLoading.set(true);

        startRequestAd();
    }

    /**
     * Does nothing when no adapter has been built yet or the adapter reports it is not ready. No
     * error callback is sent in either case.
     */
    public void show(Activity activity) {
        if (customInterstitialAdapter == null) return;
        if (customInterstitialAdapter.isAdReady()) {
            customInterstitialAdapter.internalShow(activity, new CustomInterstitialEventListener() {
                @Override
                public void onInterstitialAdVideoStart() {

                }

                @Override
                public void onInterstitialAdClicked() {
                    // On the first click of a display, sends the click update with flag "1" and
                    // the loadThree call, then sets the latch. Later clicks only log, but
                    // onAdClick reaches the caller on every click.
                    if (isFirstClick != null && !isFirstClick.get()) {
                        ConfirmUpdateManager.getInstance().clickUpdate(mediationRequestInfo.getCodeId(), mediationRequestInfo.getId(), "1");
                        ConfirmUpdateManager.getInstance().loadThree(mediationRequestInfo.getId());
                        isFirstClick.set(true);

                    } else {
                        CommonLogUtil.d(TAG, "插屏已经点击过了");
                    }

                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClick();
                    }
                }

                @Override
                public void onInterstitialAdShow() {
                    // If the request's code id and id are both empty, the show is reported as
                    // onNoAdError and neither the show update nor onAdShow is sent.
                    if(TextUtils.isEmpty(mediationRequestInfo.getCodeId()) && TextUtils.isEmpty(mediationRequestInfo.getId())){
                        if (interstitialAdListener != null) {
                            interstitialAdListener.onNoAdError("", "没有id值");
                        }
                        return;
                    }
                    ConfirmUpdateManager.getInstance().startUpdate(mediationRequestInfo.getCodeId(), mediationRequestInfo.getId());
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdShow();
                    }
                }

                @Override
                public void onInterstitialAdClose() {
                    // Clears the first-click latch so the next display can report its first click
                    // again.
                    isFirstClick.set(false);
                    ConfirmUpdateManager.getInstance().closeUpdate(mediationRequestInfo.getCodeId(), mediationRequestInfo.getId(), "1");


                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdDismiss();
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd() {
                    ConfirmUpdateManager.getInstance().endUpdate(mediationRequestInfo.getCodeId(), mediationRequestInfo.getId());
                }

                @Override
                public void onInterstitialAdVideoError(String code, String msg) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onNoAdError(code, msg);
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess) {
                }
            });
        }
    }

    /**
     * Turns the adapter's load callbacks into calls on the caller's ATInterstitialAdListener, each
     * posted to the main thread.
     */
    private class MyCustomInterstitialEvent implements ATCustomLoadListener {

        private CustomInterstitialAdapter adapter;

        public MyCustomInterstitialEvent(CustomInterstitialAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onAdDataLoaded() {
            // Clears the loading flag on the calling thread before posting, so a listener may call
            // load() again at once.
            isLoading.set(false);
            SDKContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onAdCacheLoaded() {
            isLoading.set(false);
            SDKContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onAdLoadError(String code, String msg) {
            isLoading.set(false);
            SDKContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onNoAdError(code, msg);
                    }
                }
            });
        }
    }

    private void startRequestAd() {
        XyAdManager.getInstance().loadInterstitialAd(new XyAdManager.loadAdCallback() {
            @Override
            public void onSuccessful(ATMediationRequestInfo info) {
                // Stored before the adapter is built, so show()'s callbacks report against this
                // request's ids.
                mediationRequestInfo = info;
                try {
                    atBaseAdAdapter = CustomAdapterFactory.create(info.getClassName());
                    // Only an interstitial adapter is cast and loaded. For any other factory
                    // result, customInterstitialAdapter keeps its old value and no load callback
                    // is made.
                    if (atBaseAdAdapter instanceof CustomInterstitialAdapter) {
                        customInterstitialAdapter = (CustomInterstitialAdapter) atBaseAdAdapter;
                        // Passes the activity if one was supplied at construction, otherwise the
                        // application context.
                        customInterstitialAdapter.internalLoad(mActivityWeakRef != null ? mActivityWeakRef.get() : mContext, info.getRequestParamMap(), localExtraMap, new MyCustomInterstitialEvent(customInterstitialAdapter));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A throwaway event wrapper sends the exception down the normal error path.
                    // Loading is cleared and the caller gets onNoAdError with code_1001 on the
                    // main thread.
                    new MyCustomInterstitialEvent(null).onAdLoadError(NativeConfig.ErrorCode.code_1001, String.valueOf(e));
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failing to get a request also clears the loading flag and reports code_1001 with
                // the manager's message.
                isLoading.set(false);
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAdListener != null) {
                           interstitialAdListener.onNoAdError(NativeConfig.ErrorCode.code_1001, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds and loads the adapter the same way as startRequestAd's success path, but from the
     * mediationRequestInfo already held, such as the one given to the first constructor, without
     * asking XyAdManager.
     */
    private void startRequestAdDefault() {
        try {
            atBaseAdAdapter = CustomAdapterFactory.create(mediationRequestInfo.getClassName());
            if (atBaseAdAdapter instanceof CustomInterstitialAdapter) {
                customInterstitialAdapter = (CustomInterstitialAdapter) atBaseAdAdapter;
                customInterstitialAdapter.internalLoad(mActivityWeakRef != null ? mActivityWeakRef.get() : mContext, mediationRequestInfo.getRequestParamMap(), localExtraMap, new MyCustomInterstitialEvent(customInterstitialAdapter));
            }

        } catch (Exception e) {
            e.printStackTrace();
            new MyCustomInterstitialEvent(null).onAdLoadError(NativeConfig.ErrorCode.code_1001, String.valueOf(e));
        }
    }

    /**
     * Passes the call to the current adapter's destory and does nothing if no adapter was built.
     */
    public void onDestory(){
        if (customInterstitialAdapter != null) {
            customInterstitialAdapter.destory();
        }
    }
}
