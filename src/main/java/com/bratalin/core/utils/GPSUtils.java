/*
 * Singleton that returns the device's last known coordinates without asking for fresh location
 * updates. Each getInstance call replaces the stored context with the application context.
 */
package com.bratalin.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * 上报用的经纬度
 */
public class GPSUtils {
    private static GPSUtils sInstance;
    private Context mContext;

    public static synchronized GPSUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GPSUtils();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /**
     * @return "经度,纬度"，没有权限或没有位置时为""
     */
    public String getCoordinates() {
        // Either the coarse or the fine location permission is enough; with neither, the result is
        // an empty string.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers are tried in the order LocationManager returns them, and the first one
        // with a cached fix wins. For example, longitude 12.5 and latitude 41.9 give "12.5,41.9".
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location.getLongitude() + "," + location.getLatitude();
            }
        }
        return "";
    }
}
