/*
 * Collects the permissions an app needs and asks for whichever are not yet granted in one system
 * request, and answers whether phone-state and external-storage write access are granted.
 * Permissions are added as a map, and only its keys are requested.
 */
package com.velreren.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    /**
     * Passed with the permission request so the activity can match the result in its
     * onRequestPermissionsResult callback.
     */
    public static final int REQUEST_CODE = 1024;

    private static PermissionManager sInstance = null;
    /**
     * Keyed by permission name, so adding the same name twice keeps one entry.
     */
    private Map<String, Boolean> mPermissions = new HashMap<>();

    private PermissionManager() {}

    public static PermissionManager getInstance() {
        if (null == sInstance) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    public void addPermissions(Map<String, Boolean> permissions) {
        if (permissions != null) {
            // A null map is ignored; later values replace earlier ones for the same name.
            mPermissions.putAll(permissions);
        }
    }

    public boolean getPhonePermissionIsGranted(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public boolean getStoragePermissionIsGranted(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Checks every collected permission against the activity's current grants and asks only for
     * the missing ones.
     */
    public void requestPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions.keySet()) {
            if (!isGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // Nothing is requested when all are granted or none were added, so no result callback
            // arrives in that case.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
