/*
 * Mutable holder of per-template strategy settings: cache and server-config use, a default network
 * firm id, auto-close, countdown, skipping and delay times.
 */
package com.bratalin.core.common.entity;

public class TemplateStrategy {
	/**
	 * 当前模版的策略是否使用缓存
	 */
	public boolean isUseCacheStrategy;
	/**
	 * 当前模版的策略是否使用服务器配置
	 */
	public boolean isUseNetConfig;
	/**
	 * 当前模版服务器默认策略
	 */
	public int defaultNetworkFirmId;
	/**
	 * 当前模版是否自动关闭
	 */
	public boolean isAutoClose;
	/**
	 * 当前模版的countDownTime
	 */
	public long countDownTime;
	/**
	 * 允许跳过
	 */
	public boolean canSkip;
	/**
	 * 当前模版的默认延迟时间
	 */
	public long defaultDelayTime;

}
