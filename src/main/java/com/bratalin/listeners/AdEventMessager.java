/*
 * Keeps one process-wide map from a string key to an event listener, so callbacks registered by an
 * ad adapter can be found again by key. Adapters call setListener with their material string as
 * the key. getListener returns the stored base type, and callers cast it to the sub-interface they
 * expect. destory in each adapter calls unRegister to drop the entry.
 */
package com.bratalin.listeners;

import com.bratalin.entity.OfferError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过广告准备好后回调，保存相应的event
 * 再点击广告时根据adno或者其他字段从此数据源获取对应的广告实例的event对像，用于回调
 * 再广告销毁时进行删除数据源中相应的key
 */
public class AdEventMessager {

    public static final String TAG = AdEventMessager.class.getSimpleName();

    public interface OnBaseEventListener extends Serializable {

    }

    public interface OnInterstitialEventListener extends OnBaseEventListener {

        void onStartShow();

        void onShowError(String code, String msg);

        void onClick();

        void onClickFeedback();

        void onCloseEndCard();
    }

    public interface OnEventListener extends OnBaseEventListener {

        void onShow();

        void onVideoShowFailed(OfferError msg);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onReward();

        void onClose(String adno);

        void onClick(String adno);

        /**
         * @param isSuccess true: success  , false:failed
         */
        void onDeeplinkCallback(boolean isSuccess);

    }

    /**
     * Putting the same key a second time replaces the earlier listener. getListener returns null
     * for a key that is absent.
     */
    private Map<String, OnBaseEventListener> mEventMap = new HashMap<>(2);

    public static AdEventMessager getInstance() {
        return AdEventMessager.Holder.sInstance;
    }

    /**
     * The instance is built when Holder is first touched, on the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class Holder {
        private static final AdEventMessager sInstance = new AdEventMessager();
    }


    private AdEventMessager() {
    }

    public void setListener(String key, OnBaseEventListener listener) {
        mEventMap.put(key, listener);
    }

    public OnBaseEventListener getListener(String key) {
        return mEventMap.get(key);
    }

    public void unRegister(String key) {
        mEventMap.remove(key);
    }
}
