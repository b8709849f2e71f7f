/*
 * Reward video adapter base: internalShow stores the event listener before calling show, so
 * subclasses can report playback events through mImpressionListener until clearImpressionListenner
 * drops it.
 */
package com.bratalin.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.util.Log;

import com.bratalin.core.api.BaseCustomRewardAdapter;

public abstract class CustomRewardVideoAdapter extends BaseCustomRewardAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        this.mImpressionListener = listener;
        Log.d("CustomRewardVideoAdapte", "初始化监听有没有：" + mImpressionListener);
        show(activity);
    }

    public void clearImpressionListenner() {
        mImpressionListener = null;
    }
}
