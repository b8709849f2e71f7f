/*
 * Static helpers that collect device details: Build fields, a root check, screen size, network
 * type and a persistent generated device id. register must be called with the Application before
 * getDeviceId, which reads that stored reference.
 */
package com.bratalin.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

/**
 * 请求广告时上报的设备信息
 */
public class DeviceInfoUtil {
    private static Application sApplication;

    public static void register(Application application) {
        sApplication = application;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static boolean isDeviceRooted() {
        // Reports rooted if an su binary exists at any of three fixed paths; it only checks for
        // the file and does not run it.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 pixel display gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getNetMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as mobile data or Ethernet, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 本机的广告用户id，首次生成后保存
     */
    public static synchronized String getDeviceId() {
        SharedPreferences sp = sApplication.getSharedPreferences("bratalin_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", null);
        // The first call generates a random UUID and saves it with apply, which writes
        // asynchronously; later calls read it back. synchronized keeps two threads from generating
        // different ids.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
