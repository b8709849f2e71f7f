/*
 * Serializable set of public fields describing one ad load request, from network and placement ids
 * to request and bid ids.
 */
package com.bratalin.core.common.entity;

import java.io.Serializable;

public class BaseAdRequestInfo implements Serializable {
	public BaseAdSetting baseAdSetting;
	public int networkFirmId;
	public int groupId;
	public String networkName;
	
	public String placementId;
	public String adsourceId;
	public String requestId;
	public String bidId;
	// 一次load 请求的广告数量
	public int requestAdNum = 1;

	public int trafficGroupId;
	
	
}
