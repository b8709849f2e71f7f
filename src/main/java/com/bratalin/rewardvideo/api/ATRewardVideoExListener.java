/*
 * Extends the rewarded video listener with a deep link result carrying ad info.
 */
package com.bratalin.rewardvideo.api;

import com.bratalin.core.api.ATAdInfo;

public interface ATRewardVideoExListener extends ATRewardVideoListener{

    public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess);
}
