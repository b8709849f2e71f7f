/*
 * Loads and shows a rewarded video ad. An XyAdManager config request yields an
 * ATMediationRequestInfo, CustomAdapterFactory builds an adapter from its class name, and that
 * adapter loads with localMap. Load outcomes reach the caller's ATRewardVideoListener on the main
 * thread through CustomAdapterLoadListener. showRewardVideoAd then hands the stored adapter an
 * event listener that forwards playback events and reports start, end, close and first click to
 * ConfirmUpdateManager. mMediationRequestInfo and rewardVideoAdapter are shared between load and
 * show, so show does nothing until a load has set an adapter; a preload path keeps up to two
 * entries in cacheList, keyed 1 and 2.
 */
package com.bratalin.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.bratalin.core.api.ATBaseAdAdapter;
import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.api.ATMediationRequestInfo;
import com.bratalin.core.api.BaseCustomRewardAdapter;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.utils.CustomAdapterFactory;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.core.common.xy.XyAdManager;
import com.bratalin.core.http.confirm.ConfirmUpdateManager;
import com.bratalin.rewardvideo.bussiness.AdRewardedVideoCacheListener;
import com.bratalin.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.bratalin.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ATRewardVideoAd {

    /**
     * Log tag passed to CommonLogUtil.
     */
    final String TAG = getClass().getSimpleName();

    ATRewardVideoListener mListener;
    /**
     * Always the application context, so the instance does not hold an Activity strongly; an
     * Activity given to a constructor is kept only in mActivityWeakRef.
     */
    Context mContext;
    WeakReference<Activity> mActivityWeakRef;
    /**
     * Set true when a listener load starts. CustomAdapterLoadListener clears it on data, cache or
     * error, and a config failure in startRequestAd clears it too, so a second loadRewardVideoAd
     * call is refused until the first one finishes.
     */
    private AtomicBoolean isLoadBoolean = new AtomicBoolean(false);
    /**
     * True while the current adapter came from cacheList. It is set in startRequestAdCache and
     * cleared at play start once the cache is empty.
     */
    private AtomicBoolean isUsingCache = new AtomicBoolean(false);
    private AtomicBoolean proShow = new AtomicBoolean(false);
    /**
     * Limits click reporting to the first click of each showing; it is reset when the ad closes.
     */
    private AtomicBoolean isFirstClick;
    private Map<String, Object> cacheMap;
    /**
     * Created once, on the first preload, around the same cacheList object, so later puts into
     * cacheList are seen through it.
     */
    private SoftReference<SparseArray<Map>> adapterSoftReference;
    /**
     * Preloaded entries keyed 1 and 2. Each is a map holding the request info, the adapter (when
     * it is a BaseCustomRewardAdapter) and its own key under "isShow".
     */
    private SparseArray<Map> cacheList = new SparseArray(2);
    /**
     * Key of the cache entry now in use, or 0 when none. Play start reads it to know which entry
     * to remove.
     */
    private int isShow = 0;

    private ATMediationRequestInfo mMediationRequestInfo;
    private BaseCustomRewardAdapter rewardVideoAdapter;
    /**
     * Passed as local params to every adapter internalLoad call.
     */
    private Map<String, Object> localMap;
    String mPlacementId;


    /**
     * mMediationRequestInfo stays null here until a config request succeeds, so
     * loadRewardVideoAdDefault has no request info to use until then.
     */
    public ATRewardVideoAd(Context context) {

        mContext = context.getApplicationContext();

        if (context instanceof Activity) {
            mActivityWeakRef = new WeakReference((Activity) context);
        }
        isFirstClick = new AtomicBoolean(false);
    }

    /**
     * Supplies the request info up front, so loadRewardVideoAdDefault can load without a config
     * request.
     */
    public ATRewardVideoAd(Context context, String placementId, ATMediationRequestInfo mediationRequestInfo) {
        mPlacementId = placementId;
        mContext = context.getApplicationContext();
        mMediationRequestInfo = mediationRequestInfo;
        if (context instanceof Activity) {
            mActivityWeakRef = new WeakReference((Activity) context);
        }
        isFirstClick = new AtomicBoolean(false);
    }


    /**
     * Creates a ConcurrentHashMap only when no map is set yet; otherwise it adds "ad_orientation"
     * to whatever map the other overload installed.
     */
    public void setLocalMap(int ad_orientation) {
        if (localMap == null) {
            localMap = new ConcurrentHashMap<>();
        }
        localMap.put("ad_orientation", ad_orientation);
    }

    /**
     * Replaces the map as a whole, and later orientation puts go into this same map.
     */
    public void setLocalMap(Map<String, Object> localParams) {
        this.localMap = localParams;
    }

    /**
     * Skips the isLoadBoolean guard and keeps whatever listener was set before.
     */
    public void loadRewardVideoAd() {
        startRequestAd();
    }

    /**
     * 加载广告
     */
    public synchronized void loadRewardVideoAd(ATRewardVideoListener rewardVideoListener) {
        // Because the method is synchronized and checks the flag, a call made while a load is
        // outstanding only shows a "loading" toast and a log, and keeps the earlier listener. The
        // toast casts the SDKContext context to Activity to reach its UI thread.
        if (isLoadBoolean.get()) {
            ((Activity) SDKContext.getInstance().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "正在加载", Toast.LENGTH_SHORT).show();
                }
            });

            CommonLogUtil.d(TAG, "正在加载");
            return;
        }
        // Set before the asynchronous config request, so a call arriving before any result is
        // refused.
        isLoadBoolean.set(true);
        this.mListener = rewardVideoListener;
        startRequestAd();
    }

    /**
     * Reuses mMediationRequestInfo without a config request and without the loading guard.
     */
    public void loadRewardVideoAdDefault(ATRewardVideoListener rewardVideoListener) {
        this.mListener = rewardVideoListener;
        startRequestAdDefault();
    }

    /**
     * 展示广告
     */
    public void showRewardVideoAd(final Activity activity) {

        // With no adapter, or one not ready, show returns silently and the listener gets no
        // callback.
        if (rewardVideoAdapter != null) {
            if (rewardVideoAdapter.isAdReady()) {
                ((CustomRewardVideoAdapter) rewardVideoAdapter).internalShow(activity, new CustomRewardedVideoEventListener() {
                    @Override
                    public void onRewardedVideoAdPlayStart() {
                        // 获取展示广告集合
                        if (adapterSoftReference != null && isUsingCache.get()) {
                            // Drops the cache entry now playing so it is not shown again. For
                            // example, with keys {1,2}: isShow 1 removes key 1, leaving {2};
                            // isShow 2 fails the first test and removes key 2. An empty array
                            // instead clears isUsingCache.
                            SparseArray<Map> tempArray = adapterSoftReference.get();
                            if (tempArray.size() > 0) {
                                // 移除正在展示的那条缓存
                                if (tempArray.keyAt(0) == 1 && isShow == 1) {
                                    CommonLogUtil.d(TAG, "移除第一条缓存");
                                    tempArray.remove(1);
                                } else if (tempArray.keyAt(1) == 2 && isShow == 2) {
                                    CommonLogUtil.d(TAG, "移除第二条缓存");
                                    tempArray.remove(2);
                                } else {
                                    CommonLogUtil.d(TAG, "没有可以移除的数据");
                                }
                                isShow = 0;
                            } else {
                                //小于等于0，说明被移除了，没有数据了
                                isUsingCache.set(false);
                                isShow = 0;
                            }
                        }
                        // At least one of code id and id must be set. If both are empty, play
                        // start is reported as a play failure with an empty code, and no start
                        // report is sent.
                        if (TextUtils.isEmpty(mMediationRequestInfo.getCodeId())
                                && TextUtils.isEmpty(mMediationRequestInfo.getId())) {
                            if (mListener != null) {
                                mListener.onRewardedVideoAdPlayFailed("", "没有id值");
                            }
                        } else {
                            // The start report uses the same ids as the endUpdate and closeUpdate
                            // calls below.
                            ConfirmUpdateManager.getInstance().startUpdate(mMediationRequestInfo.getCodeId(), mMediationRequestInfo.getId());
                            if (mListener != null) {
                                mListener.onRewardedVideoAdPlayStart();
                            }
                        }

                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd() {
                        // The ids are read from mMediationRequestInfo when the event fires, so a
                        // load finishing meanwhile changes the ids reported.
                        ConfirmUpdateManager.getInstance().endUpdate(mMediationRequestInfo.getCodeId(), mMediationRequestInfo.getId());
                        if (mListener != null) {
                            mListener.onRewardedVideoAdPlayEnd();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
                        if (mListener != null) {
                            mListener.onRewardedVideoAdPlayFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdClosed(String orderId) {
                        // 上报
                        isFirstClick.set(false);
                        // Resetting isFirstClick lets the next showing report its own first click.
                        // The close report also carries the adapter's orderId.
                        ConfirmUpdateManager.getInstance().closeUpdate(mMediationRequestInfo.getCodeId(), mMediationRequestInfo.getId(), orderId);
                        if (mListener != null) {
                            mListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(String orderId) {
                        // 是否已经点击过（防止多次回调）
                        if (isFirstClick != null && !isFirstClick.get()) {
                            // 点击上报
                            ConfirmUpdateManager.getInstance().clickUpdate(mMediationRequestInfo.getCodeId(), mMediationRequestInfo.getId(), orderId);
                            // Only the first click of a showing reaches clickUpdate and loadThree;
                            // repeated clicks are only logged.
                            ConfirmUpdateManager.getInstance().loadThree(mMediationRequestInfo.getId());
                            isFirstClick.set(true);
                        } else {
                            CommonLogUtil.d(TAG, "已经点击过了");
                        }
                        // The listener is told of every click, repeats included.
                        if (mListener != null) {
                            mListener.onRewardedVideoAdPlayClicked();
                        }
                    }

                    @Override
                    public void onReward() {
                        if (mListener != null) {
                            mListener.onReward();
                        }
                    }

                    // The deep link result is dropped here, because ATRewardVideoListener has no
                    // method for it.
                    @Override
                    public void onDeeplinkCallback(boolean isSuccess) {

                    }
                });
            }
        } else {
            CommonLogUtil.d(TAG, "激励视频适配器对象为null");
        }


    }

    /**
     * Turns adapter load callbacks into listener calls posted to the main thread, clearing
     * isLoadBoolean on each outcome. Error paths create it with a null adapter.
     */
    class CustomAdapterLoadListener implements ATCustomLoadListener {

        ATBaseAdAdapter atBaseAdAdapter;

        public CustomAdapterLoadListener(ATBaseAdAdapter baseAdAdapter) {
            this.atBaseAdAdapter = baseAdAdapter;
        }

        @Override
        public void onAdDataLoaded() {
            // The flag is cleared before posting, so the listener may start a new load from inside
            // its callback.
            isLoadBoolean.set(false);
            if (mListener != null) {
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRewardedVideoAdLoaded();
                    }
                });
            }
        }

        @Override
        public void onAdCacheLoaded() {
            // A cache-ready result gets its own listener callback, separate from data loaded.
            isLoadBoolean.set(false);
            CommonLogUtil.d(TAG, "激励视频缓存加载成功");
            if (mListener != null) {
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRewardedVideoAdCacheLoaded();
                    }
                });
            }
        }

        @Override
        public void onAdLoadError(final String errorCode, final String errorMsg) {
            CommonLogUtil.e(TAG, "激励视频加载失败：" + errorMsg);
            // Errors clear the flag too, so a failed load never blocks later loads.
            isLoadBoolean.set(false);
            if (mListener != null) {
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRewardedVideoAdFailed(errorCode, errorMsg);
                    }
                });

            }
        }
    }


    /**
     * 请求广告配置并加载对应的适配器
     */
    private void startRequestAd() {

        // Asynchronous config request. On success the request info is stored before the adapter
        // loads, so show later reports with these ids.
        XyAdManager.getInstance().loadRewardVideoAd(new XyAdManager.loadAdCallback() {
            @Override
            public void onSuccessful(ATMediationRequestInfo requestInfo) {
                mMediationRequestInfo = requestInfo;
                try {
                    ATBaseAdAdapter adapter = CustomAdapterFactory.create(requestInfo.getClassName());
                    // If the created adapter is not a BaseCustomRewardAdapter, rewardVideoAdapter
                    // keeps its previous value (null on the first load), yet the load below still
                    // runs.
                    if (adapter instanceof BaseCustomRewardAdapter) {
                        rewardVideoAdapter = (BaseCustomRewardAdapter) adapter;
                    }
                    // Each load gets a new CustomAdapterLoadListener bound to this adapter.
                    adapter.internalLoad(mContext, requestInfo.getRequestParamMap(), localMap, new CustomAdapterLoadListener(adapter));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the factory or from internalLoad is reported as code_1005
                    // with the exception text, through the same listener path, which also clears
                    // the loading flag.
                    new CustomAdapterLoadListener(null).onAdLoadError(NativeConfig.ErrorCode.code_1005, String.valueOf(e));
                }
            }

            @Override
            public void onFailure(final String msg) {
                // A config failure clears the flag and is reported as code_1005 with the manager's
                // message.
                isLoadBoolean.set(false);
                CommonLogUtil.d(TAG, msg);
                if (mListener != null) {
                    SDKContext.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onRewardedVideoAdFailed(NativeConfig.ErrorCode.code_1005, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 提前缓存数据
     */
    private void startRequestAdTwo() {

        // Registers the shared "cacheListener" before the config request, because preload adapters
        // report to it. It forwards cache-ready to mListener only while isUsingCache is set; other
        // results are only logged.
        AdRewardedVideoCacheListener.getInstance().setCacheMap("cacheListener", new AdRewardedVideoCacheListener.CustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
                CommonLogUtil.d(TAG, "预加载成功");
            }

            @Override
            public void onAdCacheLoaded() {
                CommonLogUtil.d(TAG, "预加载缓存成功");
                if (isUsingCache.get()) {
                    //通知展示已经准备好
                    if (mListener != null) {
                        SDKContext.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onRewardedVideoAdCacheLoaded();
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                CommonLogUtil.d(TAG, "预加载失败code：" + errorCode + ",信息：" + errorMsg);
            }
        });


        XyAdManager.getInstance().loadRewardVideoAd(new XyAdManager.loadAdCallback() {
            @Override
            public void onSuccessful(ATMediationRequestInfo requestInfo) {
                // 配置缓存数据
                //1.判断缓存中是否有数据，有添加，没有设置缓存数据
                cacheMap = new ConcurrentHashMap<>(2);
                // Each preload builds a fresh entry map holding its request info, its adapter and
                // its slot.
                cacheMap.put("ATMediationRequestInfo", requestInfo);
                try {
                    ATBaseAdAdapter adapter = CustomAdapterFactory.create(requestInfo.getClassName());
                    if (adapter instanceof BaseCustomRewardAdapter) {
                        cacheMap.put("BaseCustomRewardAdapter", adapter);
                    }

                    // Slot choice: an empty list takes 1; if the first key is not 1 (e.g. {2}),
                    // slot 1 is taken; if it is 1, slot 2 is taken. When both are filled the entry
                    // is not stored, but its adapter still loads below.
                    if (cacheList.size() <= 0) {
                        CommonLogUtil.d(TAG, "第一预加载存isShow");
                        cacheMap.put("isShow", 1);
                        cacheList.put(1, cacheMap);
                    } else if (cacheList.size() >= 1 && cacheList.keyAt(0) != 1) {
                        CommonLogUtil.d(TAG, "预加载不包含1，存储1");
                        cacheMap.put("isShow", 1);
                        cacheList.put(1, cacheMap);
                    } else if (cacheList.size() >= 1 && cacheList.keyAt(1) != 2) {
                        CommonLogUtil.d(TAG, "预加载不包含2，存储2");
                        cacheMap.put("isShow", 2);
                        cacheList.put(2, cacheMap);
                    } else {
                        CommonLogUtil.d(TAG, "集合里面数据装满了");
                    }
                    // Created only once; later preloads reach the same array through the cacheList
                    // field.
                    if (adapterSoftReference == null) {
                        adapterSoftReference = new SoftReference<>(cacheList);
                    }
                    CommonLogUtil.d(TAG, "监听是否为空：" + AdRewardedVideoCacheListener.getInstance().getListener("cacheListener"));
                    // Loads with the shared cache listener rather than CustomAdapterLoadListener,
                    // so isLoadBoolean is never touched by preloads.
                    adapter.internalLoad(mContext, requestInfo.getRequestParamMap(), localMap, AdRewardedVideoCacheListener.getInstance().getListener("cacheListener"));
                } catch (Exception e) {
                    // Preload errors are only printed; the caller's listener is not told.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String msg) {
                CommonLogUtil.d(TAG, msg);
            }
        });
    }

    /**
     * 缓存数据的赋值
     */
    private void startRequestAdCache() {

        // Logs both the reference and the array it holds before the cache check.
        Log.d("ATRewardVideoAd", "适配器软引用对象：" + adapterSoftReference);
        Log.d("ATRewardVideoAd", "适配器软引用里面的对象" + (adapterSoftReference != null ? adapterSoftReference.get() : null));

        // Uses a cached entry when the reference exists and its array is non-empty; otherwise it
        // loads directly, as startRequestAd does.
        if (adapterSoftReference != null && adapterSoftReference.get().size() > 0) {
            CommonLogUtil.d(TAG, "走缓存");
            // 进行赋值处理
            SparseArray<Map> adapterArray = adapterSoftReference.get();
            // Prefers slot 1, then slot 2, copying the entry into the fields that show uses. The
            // entry is removed only at play start, so a second call before playing reuses the same
            // entry.
            if (adapterArray.keyAt(0) == 1) {
                CommonLogUtil.d(TAG, "缓存集合里面1有数据");
                mMediationRequestInfo = (ATMediationRequestInfo) adapterArray.get(1).get("ATMediationRequestInfo");
                rewardVideoAdapter = (BaseCustomRewardAdapter) adapterArray.get(1).get("BaseCustomRewardAdapter");
                isShow = (int) adapterArray.get(1).get("isShow");
            } else if (adapterArray.keyAt(1) == 2) {
                CommonLogUtil.d(TAG, "缓存集合里面2有数据");
                mMediationRequestInfo = (ATMediationRequestInfo) adapterArray.get(2).get("ATMediationRequestInfo");
                rewardVideoAdapter = (BaseCustomRewardAdapter) adapterArray.get(2).get("BaseCustomRewardAdapter");
                isShow = (int) adapterArray.get(2).get("isShow");
            } else {
                CommonLogUtil.d(TAG, "缓存集合里面没有数据");
                return;
            }
            // 说明集合里面有数据
            ATCustomLoadListener listener = AdRewardedVideoCacheListener.getInstance().getListener("cacheListener");
            // 标记正在使用缓存
            isUsingCache.set(true);
            //通知展示已经准备好
            listener.onAdCacheLoaded();

            // A cache hit signals readiness by calling the shared listener's onAdCacheLoaded
            // directly; with isUsingCache just set, that posts onRewardedVideoAdCacheLoaded. With
            // fewer than two entries, another preload is started to refill the cache.
            if (adapterArray.size() < 2) {
                CommonLogUtil.d(TAG, "集合里面数据小于2");
                startRequestAdTwo();
            }


        } else {
            CommonLogUtil.d(TAG, "没走缓存");
            // Fallback load wired like startRequestAd, with CustomAdapterLoadListener reporting
            // the outcome.
            XyAdManager.getInstance().loadRewardVideoAd(new XyAdManager.loadAdCallback() {
                @Override
                public void onSuccessful(ATMediationRequestInfo requestInfo) {
                    mMediationRequestInfo = requestInfo;
                    try {
                        ATBaseAdAdapter adapter = CustomAdapterFactory.create(requestInfo.getClassName());
                        if (adapter instanceof BaseCustomRewardAdapter) {
                            rewardVideoAdapter = (BaseCustomRewardAdapter) adapter;
                        }
                        adapter.internalLoad(mContext, requestInfo.getRequestParamMap(), localMap, new CustomAdapterLoadListener(adapter));
                    } catch (Exception e) {
                        e.printStackTrace();
                        new CustomAdapterLoadListener(null).onAdLoadError(NativeConfig.ErrorCode.code_1005, String.valueOf(e));
                    }
                }

                @Override
                public void onFailure(final String msg) {
                    CommonLogUtil.d(TAG, msg);
                    if (mListener != null) {
                        SDKContext.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onRewardedVideoAdFailed(NativeConfig.ErrorCode.code_1005, msg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 使用已有的请求信息直接加载
     */
    private void startRequestAdDefault() {
        try {
            // A null mMediationRequestInfo throws here and ends in the catch below, reported as
            // code_1005.
            ATBaseAdAdapter adapter = CustomAdapterFactory.create(mMediationRequestInfo.getClassName());
            if (adapter instanceof BaseCustomRewardAdapter) {
                rewardVideoAdapter = (BaseCustomRewardAdapter) adapter;
            }

            // internalLoad runs later on the main thread, so exceptions it throws there are
            // outside this try.
            SDKContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAdapter.internalLoad(mContext, mMediationRequestInfo.getRequestParamMap(), localMap, new CustomAdapterLoadListener(adapter));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            new CustomAdapterLoadListener(null).onAdLoadError(NativeConfig.ErrorCode.code_1005, String.valueOf(e));
        }
    }


}
