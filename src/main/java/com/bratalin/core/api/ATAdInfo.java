package com.bratalin.core.api;

/**
 * 广告信息
 */
public class ATAdInfo {
}
