/*
 * Serializable splash display settings: orientation, countdown time and a skip flag. Orientation
 * has only a setter here.
 */
package com.bratalin.core.common.entity;

import java.io.Serializable;

/**
 * 广告展示的配置
 */
public class BaseAdSetting implements Serializable {
    private int splashOrientation;
    private long splashCountdownTime;
    /**
     * Kept as an int; apart from the value 1, this class gives the flag no meaning.
     */
    private int canSplashSkip;

    public void setSplashOrientation(int splashOrientation) {
        this.splashOrientation = splashOrientation;
    }

    public long getSplashCountdownTime() {
        return splashCountdownTime;
    }

    public void setSplashCountdownTime(long splashCountdownTime) {
        this.splashCountdownTime = splashCountdownTime;
    }

    /**
     * 1: 可以跳过
     */
    public int getCanSplashSkip() {
        return canSplashSkip;
    }

    public void setCanSplashSkip(int canSplashSkip) {
        this.canSplashSkip = canSplashSkip;
    }
}
