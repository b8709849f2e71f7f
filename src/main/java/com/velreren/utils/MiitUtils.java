/*
 * Initialises the device identifier SDK and keeps the OAID its callback reports in a static field
 * that getOaid returns. The value stays the empty string until a callback reports support with a
 * non-null OAID.
 */
package com.velreren.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitUtils {
    private static final String TAG = MiitUtils.class.getSimpleName();

    private static String sOaid = "";

    public static void initMiit(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                if (isSupport && supplier != null && supplier.getOAID() != null) {
                    sOaid = supplier.getOAID();
                }
            }
        });
        // Logs whatever sOaid holds at this point, which is still empty if the callback has not
        // run yet.
        DLog.e(TAG, "initMiit code " + code + " oaid " + sOaid);
    }

    public static String getOaid() {
        return sOaid;
    }
}
