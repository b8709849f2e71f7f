/*
 * Response for splash and interstitial requests; its DataBean adds nothing to the reward video
 * payload.
 */
package com.bratalin.core.myentity;

/**
 * 开屏和插屏广告位的返回
 */
public class SplashEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends IncentiveEntity.DataBean {
    }
}
