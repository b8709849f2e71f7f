/*
 * Keeps one shared registry of load listeners keyed by string id. Callers register a listener with
 * setCacheMap, look it up with getListener and drop it with unRegister. The concurrent map allows
 * these calls from different threads.
 */
package com.bratalin.rewardvideo.bussiness;

import com.bratalin.core.api.ATCustomLoadListener;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRewardedVideoCacheListener {
    private Map<String, CustomLoadListener> cacheMap = new ConcurrentHashMap<>(2);

    private AdRewardedVideoCacheListener() {
    }

    public static AdRewardedVideoCacheListener getInstance() {
        return Hodler.listener;
    }

    public void setCacheMap(String id, CustomLoadListener customLoadListener) {
        cacheMap.put(id, customLoadListener);
    }

    public ATCustomLoadListener getListener(String name) {
        return cacheMap.get(name);
    }

    public void unRegister(String id) {
        cacheMap.remove(id);
    }

    /**
     * The nested class is loaded only when getInstance first reads it, so the single instance is
     * created lazily and once.
     */
    private static class Hodler {
        private static final AdRewardedVideoCacheListener listener = new AdRewardedVideoCacheListener();
    }

    public interface CustomLoadListener extends ATCustomLoadListener, Serializable {
    }
}
