// Stand-in for the GDT ad SDK's error (AdError), which cannot be had here: a code and a message.
package com.qq.e.comm.util;

public class AdError {
    /** What hears a load's error. */
    public interface Listener {
        void onNoAD(AdError error);
    }

    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMsg;
    }
}
