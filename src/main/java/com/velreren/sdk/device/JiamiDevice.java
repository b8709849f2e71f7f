/*
 * Fills in the device module by handing most IDevice calls to DeviceUtils together with the
 * Activity stored by onCreate, so calls that use mActivity pass null if made before onCreate or
 * after onDestroy. It opens browser links with its own ACTION_VIEW intent, starts the camera
 * through Camera.getInstance and turns the later activity result into a DEVICE_CAMERA event via
 * onCamera. It also asks for READ_PHONE_STATE through getPermissions.
 */
package com.velreren.sdk.device;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.velreren.sdk.camera.Camera;
import com.velreren.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class JiamiDevice extends DeviceBase {
    @Override
    public boolean isApplicationExist(String packageName) {
        return DeviceUtils.isApplicationExist(mActivity,packageName);
    }

    @Override
    public boolean openMarketApp(String appid, String packagename) {
        return DeviceUtils.openMarketApp(mActivity,appid,packagename);
    }

    @Override
    public String getVersionName() {
        return DeviceUtils.getVersionName(mActivity);
    }

    @Override
    public int getVersionCode() {
        return DeviceUtils.getVersionCode(mActivity);
    }

    @Override
    public int getOperator() {
        return DeviceUtils.getOperator(mActivity);
    }

    @Override
    public int getApnType() {
        return DeviceUtils.getApnType(mActivity);
    }

    @Override
    public String getDeviceName() {
        return DeviceUtils.getDeviceName();
    }

    @Override
    public String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo(mActivity);
    }

    @Override
    public String getUserDataSavePath(String key) {
        // doCommand turns a missing dirName into "", so an empty or null key selects the
        // one-argument default path.
        if (key==null || key.isEmpty()) {
            return DeviceUtils.getUserDataSavePath(mActivity);
        }
        return DeviceUtils.getUserDataSavePath(mActivity,key);
    }

    @Override
    public String getUDID() {
        return DeviceUtils.getUDID(mActivity);
    }

    @Override
    public String getIMEI() {
        return DeviceUtils.getIMEI(mActivity);
    }

    @Override
    public String getIDFA() {
        return DeviceUtils.getIDFA(mActivity);
    }

    @Override
    public int getChannelId() {
        return DeviceUtils.getChannelId();
    }

    @Override
    public String getAppName() {
        return DeviceUtils.getAppName(mActivity);
    }

    @Override
    public String getAppPackageName() {
        return DeviceUtils.getAppPackageName(mActivity);
    }

    @Override
    public boolean setOrientation(int orientation) {
        return DeviceUtils.setOrientation(mActivity, orientation);
    }

    @Override
    public boolean callService(String number) {
        return DeviceUtils.callService(mActivity,number);
    }

    @Override
    public void openBrowser(String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the
        // address; it is not caught here, so it propagates out of doCommand.
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    @Override
    public boolean toast(String text) {
        return DeviceUtils.toast(mActivity,text);
    }

    @Override
    public boolean copyString(String text) {
        return DeviceUtils.copyString(mActivity,text);
    }

    @Override
    public String getPasteString() {
        return DeviceUtils.getPasteString(mActivity);
    }

    @Override
    public String getSharedPreferencesForKey(String key, String value) {
        return DeviceUtils.getSharedPreferencesForKey(mActivity,key,value);
    }

    @Override
    public void setSharedPreferencesForKey(String key, String value) {
        DeviceUtils.setSharedPreferencesForKey(mActivity,key,value);
    }

    @Override
    public boolean camera(int callbackId) {
        // Returns true once showCamera is called, whatever the user then does; the picture path is
        // delivered later through onActivityResult.
        Camera.getInstance(mActivity).showCamera(mActivity,callbackId);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to Camera, not only camera requests; only a non-null
        // path leads to onCamera and a DEVICE_CAMERA event, and a null return sends nothing.
        String filePath = Camera.getInstance(mActivity).onActivityResult(requestCode, resultCode);
        if (filePath != null) {
            onCamera(filePath);
        }
    }


    @Override
    public Map<String, Boolean> getPermissions() {
        // Called from the SdkBase constructor, so it builds a new map without relying on fields.
        // READ_PHONE_STATE is the only entry; the Boolean is read by PermissionManager.
        Map<String, Boolean> perList = new HashMap<>();
        perList.put(Manifest.permission.READ_PHONE_STATE, false);
        return perList;
    }

    @Override
    public void vibrate(int milliseconds) {
        DeviceUtils.vibrate(mActivity,milliseconds);
    }

    @Override
    public void requestLocation() {
        // Only obtains the LocationUtils instance for this activity; doCommand's reply carries no
        // location data.
        LocationUtils.getInstance(mActivity);
    }

    @Override
    public boolean openWechat() {
        return DeviceUtils.openWechat(mActivity);
    }

    @Override
    public void openTableWebView(String url) {
        DeviceUtils.openTableWebView(mActivity,url);
    }
}
