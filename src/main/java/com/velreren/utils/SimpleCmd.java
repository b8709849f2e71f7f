/*
 * A process-wide registry that maps command names to listeners: registerCmd stores one listener
 * per name, and runCmd looks that listener up and passes the call's arguments to it.
 */
package com.velreren.utils;

import java.util.HashMap;
import java.util.Map;

public class SimpleCmd {

    public interface SimpleCmdListener {
        void onCmd(Object[] args);
    }

    private static SimpleCmd sInstance = null;
    private Map<String, SimpleCmdListener> mCmds = new HashMap<>();

    private SimpleCmd() {}

    public static SimpleCmd getInstance() {
        if (null == sInstance) {
            sInstance = new SimpleCmd();
        }
        return sInstance;
    }

    public void registerCmd(String cmd, SimpleCmdListener listener) {
        // This is a HashMap put, so registering a name again replaces its earlier listener.
        mCmds.put(cmd, listener);
    }

    /**
     * Returns false and logs when nothing is registered under cmd; otherwise it calls the listener
     * synchronously and returns true. With no extra arguments, args is an empty array.
     */
    public boolean runCmd(String cmd, Object... args) {
        SimpleCmdListener listener = mCmds.get(cmd);
        if (listener == null) {
            DLog.e("SimpleCmd", "no cmd " + cmd);
            return false;
        }
        listener.onCmd(args);
        return true;
    }
}
