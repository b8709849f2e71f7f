/*
 * Subclass of BaseAdContent whose overrides return null for the URL list and 0 for the offer
 * source type.
 */
package com.bratalin.core.common.entity;

import java.util.List;

/**
 * my_offer baseAdContent
 */

public class MyOfferBaseAdContent extends BaseAdContent<BaseAdSetting> {

    @Override
    public List<String> getUrlList(BaseAdSetting baseAdSetting) {
        return null;
    }

    @Override
    public int getOfferSourceType() {
        return 0;
    }
}
