/*
 * Serializable base for ad content, typed by its setting class. Subclasses supply the resource
 * URLs for a given setting and a source type, while an end-card image URL is stored here.
 */
package com.bratalin.core.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 广告内容
 */
public abstract class BaseAdContent<T extends BaseAdSetting> implements Serializable {
    private String endCardImageUrl;

    public abstract List<String> getUrlList(T baseAdSetting);

    public abstract int getOfferSourceType();

    public String getEndCardImageUrl() {
        return endCardImageUrl;
    }

    public void setEndCardImageUrl(String endCardImageUrl) {
        this.endCardImageUrl = endCardImageUrl;
    }
}
