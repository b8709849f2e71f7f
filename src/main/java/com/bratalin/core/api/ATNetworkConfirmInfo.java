package com.bratalin.core.api;

/**
 * 下载类广告的确认信息
 */
public class ATNetworkConfirmInfo {
}
