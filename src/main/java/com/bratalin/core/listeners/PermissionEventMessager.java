/*
 * Keeps one process-wide registry that maps string keys to permission listeners, so the code that
 * asks for permissions can fetch the callback that another component stored under a shared key.
 * Storing under a key that is already used replaces the earlier listener. getListener returns null
 * for a key that is absent or was unregistered.
 */
package com.bratalin.core.listeners;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionEventMessager {
    public static final String TAG = PermissionEventMessager.class.getSimpleName();
    private Map<String, PermissionListener> mEventMap;

    /**
     * The JVM initializes Holder only when getInstance first touches it, so the single instance is
     * built lazily and only once.
     */
    private static class Holder {
        private static final PermissionEventMessager sInstance = new PermissionEventMessager();
    }

    private PermissionEventMessager() {
        mEventMap = new HashMap<>(2);
    }

    public static PermissionEventMessager getInstance() {
        return Holder.sInstance;
    }

    public void setListener(String key, PermissionListener l) {
        mEventMap.put(key, l);
    }

    public PermissionListener getListener(String key) {
        return mEventMap.get(key);
    }

    public void unRegister(String key) {
        mEventMap.remove(key);
    }

    public interface OnBaseEventListener extends Serializable {
    }

    /**
     * Each outcome has a form without arguments and a form that takes the list of affected
     * permissions.
     */
    public interface PermissionListener extends OnBaseEventListener {
        void onGranted();

        void onGranted(List<String> permissionGranted);

        void onDenied();

        void onDenied(List<String> permissionDenied);
    }
}
