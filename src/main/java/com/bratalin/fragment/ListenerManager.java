/*
 * Process-wide registry that maps string keys to single-method finish callbacks; the holder class
 * creates the one instance lazily.
 */
package com.bratalin.fragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerManager {
    private Map<String, Callback> callbackMap;

    private ListenerManager() {
        // ConcurrentHashMap lets threads register and fetch callbacks at the same time, but it
        // throws NullPointerException on a null key or callback.
        callbackMap = new ConcurrentHashMap<>(2);
    }

    public static ListenerManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Registering a key again replaces the earlier callback.
     */
    public void setCallback(String key, Callback callback) {
        callbackMap.put(key, callback);
    }

    public Callback getCallback(String key) {
        return callbackMap.get(key);
    }

    private static class Holder {
        private static final ListenerManager sInstance = new ListenerManager();
    }

    public interface Callback {
        void finish();
    }
}
