/*
 * Asks the server which ad source to use for a reward video, a splash or an interstitial, and
 * turns the answer into a mediation request info that names the adapter class to load. Each load
 * method posts to a path plus a key chosen by Const.DEBUG and receives the reply in an anonymous
 * HttpCallback. It then sets codeId and id from the data and switches on the platform text. Each
 * platform branch fills a parameter map whose keys depend on the platform, and the result goes to
 * the caller's loadAdCallback as either onSuccessful or onFailure. The class holds no request
 * state, and its single instance is reached through getInstance.
 */
package com.bratalin.core.common.xy;

import android.text.TextUtils;

import com.bratalin.core.api.ATMediationRequestInfo;
import com.bratalin.core.bean.ATSplashMediationRequestInfo;
import com.bratalin.core.bean.InterstitialMediationRequestInfo;
import com.bratalin.core.bean.RewardVideoMediationRequestInfo;
import com.bratalin.core.common.base.Const;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.http.HttpLoderManager;
import com.bratalin.core.myentity.IncentiveEntity;
import com.bratalin.core.myentity.SplashEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 星萤广告请求 按返回的平台选择适配器
 */

public class XyAdManager {
    private String TAG = XyAdManager.class.getSimpleName();


    /**
     * Holder idiom: the instance is created the first time getInstance touches Hodler, and the
     * JVM's class initialisation makes that creation happen once even under concurrent calls.
     */
    private static class Hodler {
        private static final XyAdManager instance = new XyAdManager();
    }

    /**
     * 获取单例
     * */
    public static XyAdManager getInstance() {
        return Hodler.instance;
    }

    /**
     * 加载激励视频
     */
    public void loadRewardVideoAd(final loadAdCallback callback) {
        // In debug builds the fixed test key is used; otherwise it is BASE_REWARD_VIDEO_K, a
        // mutable static that starts null. If that field is never set, the path becomes
        // "/go/?k=null".
        String k = Const.DEBUG ? XyConfig.TEST_BASE_REWARD_VIDEO_K : XyConfig.BASE_REWARD_VIDEO_K;

        // The reply is requested as IncentiveEntity and comes back through exactly one of the two
        // overrides below, which forward the outcome to callback.
        HttpLoderManager.getInstance().post(XyConfig.REWARD_VIDEO_URL + k, IncentiveEntity.class, new HttpLoderManager.HttpCallback<IncentiveEntity>() {
            @Override
            public void onSuccessful(IncentiveEntity pOJO) {
                CommonLogUtil.d(TAG, "请求广告成功：" + pOJO.getData());
                if (pOJO.getData() != null) {
                    RewardVideoMediationRequestInfo requestInfo = new RewardVideoMediationRequestInfo();
                    IncentiveEntity.DataBean dataBean = pOJO.getData();

                    //统一设置id
                    requestInfo.setCodeId(dataBean.getUID());
                    requestInfo.setId(dataBean.getId());

                    // The text form of the platform is compared with the constants. For example,
                    // platform 2 gives "2" and takes the GDT branch, while any value without a
                    // matching case falls to default.
                    switch (String.valueOf(dataBean.getPlatform())) {
                        case NativeConfig.MY_OFFER:
                            //自己平台
                            requestInfo.setNative(true);
                            // MY_OFFER passes url, material and id in a map, for the myoffer
                            // adapters to read.
                            Map<String, Object> requestParamMap = new ConcurrentHashMap<>();
                            requestParamMap.put("url", dataBean.getUrl());
                            requestParamMap.put("material", dataBean.getMaterial());
                            requestParamMap.put("id", dataBean.getId());
                            requestInfo.setRequestParamMap(requestParamMap);
                            requestInfo.setId(dataBean.getId());
                            // Chooses the interstitial adapter only when material_type is "image"
                            // and the material does not end with "mp4". For example, "image" with
                            // "a.jpg" gives the interstitial adapter, "image" with "b.mp4" gives
                            // the rewarded one, and "video" always gives the rewarded one. The &&
                            // means endsWith runs only for image material.
                            if (NativeConfig.materialType.rewardVideoImage.equals(dataBean.getMaterial_type()) && !dataBean.getMaterial().endsWith("mp4")) {
                                requestInfo.setClassName("com.bratalin.myoffer.interstitial.MyOfferATInterstitialAdapter");
                            } else {
                                requestInfo.setClassName("com.bratalin.myoffer.rewarded.MyOfferATRewardedVideoAdapter");
                            }
                            break;
                        case NativeConfig.TOU_TIAO:

                            //穿山甲
                            requestInfo.setNative(false);

                            // TextUtils.isEmpty counts null as empty. A missing app id or code id
                            // reports failure and returns, so onSuccessful below is never reached.
                            if (TextUtils.isEmpty(dataBean.getApp_id())) {
                                CommonLogUtil.d(TAG, "穿山甲没有应用id");
                                if (callback != null) {
                                    callback.onFailure("穿山甲没有应用id");
                                }
                                return;
                            }
                            if (TextUtils.isEmpty(dataBean.getCode_id())) {
                                CommonLogUtil.d(TAG, "穿山甲没有广告位id");
                                if (callback != null) {
                                    callback.onFailure("穿山甲没有广告位id");
                                }
                                return;
                            }
                            // TOU_TIAO hands both ids to the two-argument setter instead of
                            // building a map itself.
                            requestInfo.setRequestParamMap(dataBean.getApp_id(), dataBean.getCode_id());
                            requestInfo.setClassName("com.bratalin.network_china_adapter.toutiao.TTATRewardedVideoAdapter");
                            break;
                        case NativeConfig.GDT:
                            //广点通
                            requestInfo.setNative(false);

                            if (TextUtils.isEmpty(dataBean.getApp_id())) {
                                CommonLogUtil.d(TAG, "广点通没有应用id");
                                if (callback != null) {
                                    callback.onFailure("广点通没有应用id");
                                }
                                return;
                            }
                            if (TextUtils.isEmpty(dataBean.getCode_id())) {
                                CommonLogUtil.d(TAG, "广点通没有广告位id");
                                if (callback != null) {
                                    callback.onFailure("广点通没有广告位id");
                                }
                                return;
                            }

                            // GDT needs the same two ids, sent under the keys app_id and slot_id,
                            // plus personalized_template set to the integer 1.
                            Map<String, Object> reqMap = new ConcurrentHashMap<>();
                            reqMap.put("app_id", dataBean.getApp_id());
                            reqMap.put("slot_id", dataBean.getCode_id());
                            reqMap.put("personalized_template", 1);
                            requestInfo.setRequestParamMap(reqMap);
                            requestInfo.setClassName("com.bratalin.network_china_adapter.gdt.GDTATRewardedVideoAdapter");
                            break;
                        // An unmatched platform returns after reporting failure, so the caller
                        // never receives a half-filled request.
                        default:
                            CommonLogUtil.d(TAG, "请求广告返回的platform没有匹配值");
                            if (callback != null) {
                                callback.onFailure("请求广告返回的平台没有匹配值");
                            }
                            return;
                    }
                    // Reached only when a branch breaks. Every failure path returns before this
                    // point, so each reply leads to at most one callback call.
                    if (callback != null) {
                        callback.onSuccessful(requestInfo);
                    }
                } else {
                    // Missing data is logged and reported. The return inside the null check is the
                    // last statement anyway, so it changes nothing.
                    CommonLogUtil.d(TAG, "请求广告返回的data没有数据");
                    if (callback != null) {
                        callback.onFailure("请求广告返回的data没有数据");
                        return;
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                CommonLogUtil.d(TAG, e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * 加载Splash,
     */
    public void loadSplashAd(final loadAdCallback callback) {

        // Same key choice as for reward video, using the splash test key or BASE_SPLASH_K.
        String k = Const.DEBUG ? XyConfig.TEST_BASE_SPLASH_K : XyConfig.BASE_SPLASH_K;

        HttpLoderManager.getInstance().post(XyConfig.SPLASH_URL + k, SplashEntity.class, new HttpLoderManager.HttpCallback<SplashEntity>() {
            @Override
            public void onSuccessful(SplashEntity pOJO) {
                //解析pojo
                if (callback != null) {
                    if (pOJO.getData() == null) {
                        callback.onFailure("网络加载的data数据没有");
                        return;
                    } else {
                        SplashEntity.DataBean dataBean = pOJO.getData();
                        ATSplashMediationRequestInfo requestInfo = new ATSplashMediationRequestInfo();
                        requestInfo.setCodeId(dataBean.getUID());
                        requestInfo.setId(dataBean.getId());
                        // pOJO.getData() here is the same object already held in dataBean.
                        switch (String.valueOf(pOJO.getData().getPlatform())) {
                            case NativeConfig.MY_OFFER:
                                //自己平台
                                requestInfo.setNative(true);
                                // Unlike reward video, the splash MY_OFFER map also carries app_id
                                // and slot_id. No branch here checks the ids for emptiness.
                                Map<String, Object> requestParamsMap = new ConcurrentHashMap<>();
                                requestParamsMap.put("app_id", dataBean.getApp_id());
                                requestParamsMap.put("slot_id", dataBean.getCode_id());
                                requestParamsMap.put("url", dataBean.getUrl());
                                requestParamsMap.put("id", dataBean.getId());
                                requestParamsMap.put("material", dataBean.getMaterial());
                                requestInfo.setRequestParamsMap(requestParamsMap);
                                requestInfo.setClassName("com.bratalin.myoffer.splash.MyOfferSplashAdapter");
                                // In this loader each branch calls onSuccessful itself rather than
                                // once after the switch, so any added case must do the same.
                                callback.onSuccessful(requestInfo);
                                break;
                            case NativeConfig.TOU_TIAO:
                                //穿山甲
                                requestInfo.setNative(false);
                                Map<String, Object> requestParamsMap1 = new ConcurrentHashMap<>();
                                requestParamsMap1.put("app_id", dataBean.getApp_id());
                                requestParamsMap1.put("slot_id", dataBean.getCode_id());
                                requestInfo.setRequestParamsMap(requestParamsMap1);
                                requestInfo.setClassName("com.bratalin.network_china_adapter.toutiao.TTATSplashAdapter");
                                callback.onSuccessful(requestInfo);
                                break;
                            case NativeConfig.GDT:
                                //广点通
                                requestInfo.setNative(false);
                                // GDT uses the two-argument setRequestParamMap, while the other
                                // two branches fill setRequestParamsMap with a map built here.
                                requestInfo.setRequestParamMap(dataBean.getApp_id(), dataBean.getCode_id());
                                requestInfo.setClassName("com.bratalin.network_china_adapter.gdt.GDTATSplashAdapter");
                                callback.onSuccessful(requestInfo);
                                break;
                            // An unknown platform is logged and reported, and nothing runs after
                            // the switch.
                            default:
                                CommonLogUtil.d(TAG, "请求广告返回的platform没有匹配值");
                                callback.onFailure("请求广告返回的平台没有匹配值");
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                CommonLogUtil.d(TAG, e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * 加载插屏
     */
    public void loadInterstitialAd(final loadAdCallback callback) {

        // The interstitial reply is read into SplashEntity, the same type the splash loader uses,
        // and the key follows the same debug rule.
        String k = Const.DEBUG ? XyConfig.TEST_BASE_INTERSTITIAL_K : XyConfig.BASE_INTERSTITIAL_K;
        HttpLoderManager.getInstance().post(XyConfig.INTERSTITIAL_URL + k, SplashEntity.class, new HttpLoderManager.HttpCallback<SplashEntity>() {
            @Override
            public void onSuccessful(SplashEntity pOJO) {
                //解析pojo
                if (callback != null) {
                    if (pOJO.getData() == null) {
                        callback.onFailure("网络加载的data数据没有");
                        return;
                    } else {
                        SplashEntity.DataBean dataBean = pOJO.getData();
                        // All interstitial branches pass their values through setServiceMap rather
                        // than a request-param setter.
                        InterstitialMediationRequestInfo requestInfo = new InterstitialMediationRequestInfo();
                        //统一设置id
                        requestInfo.setCodeId(dataBean.getUID());
                        requestInfo.setId(dataBean.getId());
                        switch (String.valueOf(dataBean.getPlatform())) {
                            case NativeConfig.MY_OFFER:
                                //自己平台
                                requestInfo.setNative(true);
                                Map<String, Object> requestParamsMap = new ConcurrentHashMap<>();
                                requestParamsMap.put("url", dataBean.getUrl());
                                requestParamsMap.put("id", dataBean.getId());
                                requestParamsMap.put("material", dataBean.getMaterial());
                                requestInfo.setServiceMap(requestParamsMap);
                                requestInfo.setClassName("com.bratalin.myoffer.interstitial.MyOfferATInterstitialAdapter");
                                break;
                            case NativeConfig.TOU_TIAO:
                                //穿山甲
                                requestInfo.setNative(false);
                                Map<String, Object> requestParamsMap1 = new ConcurrentHashMap<>();
                                requestParamsMap1.put("app_id", dataBean.getApp_id());
                                requestParamsMap1.put("slot_id", dataBean.getCode_id());
                                // TOU_TIAO sends layout_type and size as strings, "1" and "2:3".
                                requestParamsMap1.put("layout_type", "1");
                                requestParamsMap1.put("size", "2:3");
                                requestInfo.setServiceMap(requestParamsMap1);
                                requestInfo.setClassName("com.bratalin.network_china_adapter.toutiao.TTATInterstitialAdapter");
                                break;
                            case NativeConfig.GDT:
                                //广点通 广点通的插屏
                                CommonLogUtil.d(TAG, "广点通的插屏");
                                requestInfo.setNative(false);
                                Map<String, Object> requestParamsMap2 = new ConcurrentHashMap<>();
                                requestParamsMap2.put("app_id", dataBean.getApp_id());
                                requestParamsMap2.put("slot_id", dataBean.getCode_id());
                                // GDT sends is_fullscreen as the string "0", alongside the two
                                // ids.
                                requestParamsMap2.put("is_fullscreen", "0");
                                requestInfo.setServiceMap(requestParamsMap2);
                                requestInfo.setClassName("com.bratalin.network_china_adapter.gdt.GDTInterstitialAdapter");
                                break;
                            // Returns so that the onSuccessful call after the switch is skipped.
                            // Unlike the other two loaders, this path does not log.
                            default:
                                callback.onFailure("请求广告返回的平台没有匹配值");
                                return;

                        }
                        callback.onSuccessful(requestInfo);
                    }
                }
            }

            // Failures are forwarded to the caller without a log line in this loader.
            @Override
            public void onFailure(String e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }

    /**
     * The loaders take this callback as a raw type, so the type argument a caller declares must
     * match the request info that loader builds. That is RewardVideoMediationRequestInfo,
     * ATSplashMediationRequestInfo or InterstitialMediationRequestInfo; otherwise the caller's
     * onSuccessful fails with a ClassCastException.
     */
    public interface loadAdCallback<T extends ATMediationRequestInfo> {
        void onSuccessful(T pOJO);

        /**
         * @param e 错误信息
         */
        void onFailure(String e);
    }
}
