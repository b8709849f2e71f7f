/*
 * Requests one location update and forwards its latitude and longitude as a device-update-location
 * event to the SDK registered as JiamiDevice. Each getInstance call starts a new single-update
 * request delivered on the main looper, with the shared instance as the listener. Provider status
 * callbacks do nothing.
 */
package com.velreren.sdk.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.velreren.sdk.base.SdkBase;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils implements LocationListener {
    private static final String TAG = LocationUtils.class.getSimpleName();

    private static LocationUtils sInstance = null;
    private LocationManager mLocationManager;

    private LocationUtils() {}

    public static LocationUtils getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new LocationUtils();
        }
        // This runs on every getInstance call, not only the first, so each lookup asks for another
        // location update.
        sInstance.requestLocation(context);
        return sInstance;
    }

    private void requestLocation(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is chosen whenever it is enabled, otherwise the network provider; an unavailable
        // provider makes the request throw, and that is only logged.
        String provider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // Without location permission a SecurityException is caught and logged, and then no
            // event is sent for this request.
            mLocationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            DLog.e(TAG, "requestLocation failed: " + e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        JSONObject data = new JSONObject();
        try {
            // putOpt only throws for a non-finite number, so the catch is not reached for a normal
            // location.
            data.putOpt("latitude", location.getLatitude());
            data.putOpt("longitude", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If no SDK is registered under this name the location is dropped; otherwise it goes out
        // with code 200 and an empty message.
        SdkBase device = SDKManager.getInstance().getSdk("JiamiDevice");
        if (device != null) {
            device.sendEvent(DeviceConst.EVENT.DEVICE_UPDATE_LOCATION, 200, data, "");
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
