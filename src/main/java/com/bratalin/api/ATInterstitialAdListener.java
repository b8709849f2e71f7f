package com.bratalin.api;

/**
 * Receives ATInterstitial events; onNoAdError covers both load failures and show-time errors.
 */
public interface ATInterstitialAdListener {
    /**
     * 插屏广告拉取成功
     */
    void onAdLoaded();

    /**
     * 插屏广告加载或展示失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onNoAdError(String code, String msg);

    /**
     * 插屏广告展示回调
     */
    void onAdShow();

    /**
     * 插屏广告点击回调事件
     */
    void onAdClick();

    /**
     * 插屏广告关闭回调事件
     */
    void onAdDismiss();

}
