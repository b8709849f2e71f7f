package com.bratalin.core.common.entity;

/**
 * my_offer配置信息
 */

public class MyOfferBaseAdSetting extends BaseAdSetting {
}
