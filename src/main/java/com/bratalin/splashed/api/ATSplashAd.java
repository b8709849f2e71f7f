/*
 * Loads and shows one splash ad. loadAd sets a loading flag and asks XyAdManager for request info.
 * On success, CustomAdapterFactory builds an adapter from the class name in that info and loads
 * it, and CustomAdapterLoadListener reports the result to ATSplashAdListener on the main thread.
 * show needs a loaded splash adapter. It wraps the adapter's display events, records show, end,
 * first click and close with ConfirmUpdateManager, and forwards them to the listener. isLoading is
 * cleared on load success, load error and request failure, so a later loadAd can run.
 */
package com.bratalin.splashed.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bratalin.core.api.ATBaseAdAdapter;
import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.api.ATMediationRequestInfo;
import com.bratalin.core.api.ATNetworkConfirmInfo;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.utils.CustomAdapterFactory;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.core.common.xy.XyAdManager;
import com.bratalin.core.http.confirm.ConfirmUpdateManager;
import com.bratalin.splashed.unitgroup.api.CustomSplashAdapter;
import com.bratalin.splashed.unitgroup.api.CustomSplashEventListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ATSplashAd {

    final String TAG = getClass().getSimpleName();
    Context mContext;
    ATMediationRequestInfo mDefaultRequestInfo;
    String mPlacementId;
    /**
     * Set only when the constructor receives an Activity; the weak reference lets that Activity
     * still be collected.
     */
    WeakReference<Activity> mActivityWeakRef;
    private Map<String, Object> localParams;
    private CustomSplashAdapter splashAdapter;
    /**
     * Set by the first click of a display and cleared on dismiss, so only one click per display is
     * sent to ConfirmUpdateManager.
     */
    private AtomicBoolean isFirstClick;
    int mFetchAdTimeout;

    /**
     * 是否正在请求中
     */
    private AtomicBoolean isLoading;

    ATSplashAdListener mListener;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener adListener, int timeout) {
        // Only the application context is kept, so this object does not hold the passed Activity
        // alive.
        mContext = context.getApplicationContext();
        mPlacementId = placementId;
        mListener = adListener;
        mDefaultRequestInfo = requestInfo;
        mFetchAdTimeout = timeout;
        if (context instanceof Activity) {
            mActivityWeakRef = new WeakReference<Activity>(((Activity) context));
        }

        if (mDefaultRequestInfo != null) {
            // Tags the default request info with format "4"; a successful XyAdManager load later
            // replaces this object with the info it returns.
            mDefaultRequestInfo.setFormat("4");
        }
        isFirstClick = new AtomicBoolean(false);
        isLoading = new AtomicBoolean(false);
    }

    /**
     * Same as the other constructor, except that mPlacementId stays null.
     */
    public ATSplashAd(Context context, ATMediationRequestInfo requestInfo, ATSplashAdListener adListener, int timeout) {
        mContext = context.getApplicationContext();
        mListener = adListener;
        mDefaultRequestInfo = requestInfo;
        mFetchAdTimeout = timeout;
        if (context instanceof Activity) {
            mActivityWeakRef = new WeakReference<Activity>(((Activity) context));
        }

        if (mDefaultRequestInfo != null) {
            mDefaultRequestInfo.setFormat("4");
        }
        isFirstClick = new AtomicBoolean(false);
        isLoading = new AtomicBoolean(false);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        localParams = localExtra;
    }

    /**
     * sdk 容器的宽高
     */
    public void setSplashWidthOrHeight(int width, int height) {
        // Creates the map only if setLocalExtra supplied none; otherwise width and height go into
        // the caller's map, which must accept puts.
        if (localParams == null) {
            localParams = new ConcurrentHashMap<>();
        }
        localParams.put("key_width", width);
        localParams.put("key_height", height);
    }


    public void loadAd() {
        // A call made while a request is pending returns without starting another; the flag is
        // cleared only in the load and failure callbacks.
        if (isLoading != null && isLoading.get() == true) {
            CommonLogUtil.d(TAG, "开屏的正在请求");
            return;
        }
        isLoading.set(true);

        startRequestAd();
    }

    public void show(Activity activity, ViewGroup container) {
        // Without a loaded splash adapter nothing is shown and the listener gets no callback.
        if (splashAdapter != null) {
            splashAdapter.internalShow(activity, container, new CustomSplashEventListener() {
                @Override
                public void onSplashAdShow() {
                    // If the request info has neither a code id nor an id, the show is reported as
                    // a no-ad error instead of onAdShow.
                    if (TextUtils.isEmpty(mDefaultRequestInfo.getCodeId()) && TextUtils.isEmpty(mDefaultRequestInfo.getId())) {
                        if (mListener != null) {
                            mListener.onNoAdError("", "没有id值");
                        }
                        return;
                    }
                    ConfirmUpdateManager.getInstance().startUpdate(mDefaultRequestInfo.getCodeId(), mDefaultRequestInfo.getId());
                    if (mListener != null) {
                        mListener.onAdShow();
                    }
                }

                @Override
                public void onSplashAdShowEnd() {
                    if (TextUtils.isEmpty(mDefaultRequestInfo.getCodeId()) && TextUtils.isEmpty(mDefaultRequestInfo.getId())) {
                        if (mListener != null) {
                            mListener.onNoAdError("", "没有id值");
                        }
                        return;
                    }
                    ConfirmUpdateManager.getInstance().endUpdate(mDefaultRequestInfo.getCodeId(), mDefaultRequestInfo.getId());
                    // Ending the display also runs the dismiss path, so the close is recorded and
                    // the listener receives onAdDismiss.
                    onSplashAdDismiss();
                }

                @Override
                public void onSplashAdClicked() {
                    // Only the first click of a display reaches ConfirmUpdateManager; every click
                    // still reaches onAdClick.
                    if (isFirstClick != null && isFirstClick.get() == false) {
                        ConfirmUpdateManager.getInstance().clickUpdate(mDefaultRequestInfo.getCodeId(), mDefaultRequestInfo.getId(), "1");
                        ConfirmUpdateManager.getInstance().loadThree(mDefaultRequestInfo.getId());
                        isFirstClick.set(true);
                    } else {
                        CommonLogUtil.d(TAG, "开屏的已经点击过了");
                    }
                    if (mListener != null) {
                        mListener.onAdClick();
                    }
                }

                @Override
                public void onSplashAdDismiss() {
                    // Resets the click flag so the next display can record its first click again.
                    isFirstClick.set(false);
                    ConfirmUpdateManager.getInstance().closeUpdate(mDefaultRequestInfo.getCodeId(), mDefaultRequestInfo.getId(), "1");
                    if (mListener != null) {
                        mListener.onAdDismiss();
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess) {

                }

                @Override
                public void onDownloadConfirm(Context context, ATNetworkConfirmInfo networkInfo) {

                }
            });
        }


    }

    private void startRequestAd() {
        XyAdManager.getInstance().loadSplashAd(new XyAdManager.loadAdCallback() {
            @Override
            public void onSuccessful(ATMediationRequestInfo requestInfo) {
                // The returned info replaces the default one, so the show callbacks report this
                // ad's code id and id.
                mDefaultRequestInfo = requestInfo;

                try {
                    ATBaseAdAdapter adapter = CustomAdapterFactory.create(requestInfo.getClassName());
                    // A non-splash adapter is still loaded, but splashAdapter keeps its previous
                    // value, so show uses that value or does nothing.
                    if (adapter instanceof CustomSplashAdapter) {
                        splashAdapter = (CustomSplashAdapter) adapter;
                        splashAdapter.setFetchAdTimeout(mFetchAdTimeout);
                    }
                    adapter.internalLoad(mContext, requestInfo.getRequestParamMap(), localParams, new CustomAdapterLoadListener(adapter));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while creating or loading the adapter is reported as a
                    // code_1001 load error, which also clears isLoading.
                    new CustomAdapterLoadListener().onAdLoadError(NativeConfig.ErrorCode.code_1001, String.valueOf(e));
                }

            }

            @Override
            public void onFailure(String errorinfo) {
                CommonLogUtil.d(TAG, errorinfo);

                isLoading.set(false);
                if (mListener != null) {
                    // The listener call is posted to the main thread through SDKContext, as the
                    // load listener does.
                    SDKContext.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onNoAdError(NativeConfig.ErrorCode.code_1001, errorinfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds and loads an adapter directly from the constructor's request info without asking
     * XyAdManager; exceptions take the same error path.
     */
    private void startRequestAdDefault() {
        try {
            ATBaseAdAdapter adapter = CustomAdapterFactory.create(mDefaultRequestInfo.getClassName());
            if (adapter instanceof CustomSplashAdapter) {
                splashAdapter = (CustomSplashAdapter) adapter;
                splashAdapter.setFetchAdTimeout(mFetchAdTimeout);
            }
            adapter.internalLoad(mContext, mDefaultRequestInfo.getRequestParamMap(), localParams, new CustomAdapterLoadListener(adapter));
        } catch (Exception e) {
            e.printStackTrace();
            new CustomAdapterLoadListener().onAdLoadError(NativeConfig.ErrorCode.code_1001, String.valueOf(e));
        }
    }

    /**
     * Passes adapter load results to ATSplashAdListener. Each reported outcome clears isLoading
     * and posts the matching callback to the main thread. The no-argument form is used only for
     * errors raised before an adapter exists.
     */
    private class CustomAdapterLoadListener implements ATCustomLoadListener {

        public CustomAdapterLoadListener(ATBaseAdAdapter splashAdapter) {
            this.splashAdapter = splashAdapter;
        }

        public CustomAdapterLoadListener() {
        }

        /**
         * The adapter this listener was created for; null in the no-argument form.
         */
        ATBaseAdAdapter splashAdapter;

        @Override
        public void onAdDataLoaded() {
            isLoading.set(false);
            CommonLogUtil.d(TAG, "广告加载成功");
            if (mListener != null) {
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdLoaded();
                    }
                });
            }
        }

        /**
         * Cache-loaded events are ignored; only onAdDataLoaded reports success.
         */
        @Override
        public void onAdCacheLoaded() {

        }

        @Override
        public void onAdLoadError(String errorcode, String errormsg) {
            isLoading.set(false);
            CommonLogUtil.d(TAG, "广告加载失败：" + errormsg);
            if (mListener != null) {
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onNoAdError(errorcode, errormsg);
                    }
                });
            }

        }
    }
}
