/*
 * Lists the device queries and actions that DeviceBase.doCommand exposes to the game, one method
 * per DeviceConst.CMD name; DeviceBase supplies placeholder results for all but getAppPackageName.
 */
package com.velreren.sdk.base;

public interface IDevice {

    String getVersionName();

    int getVersionCode();

    int getOperator();

    int getApnType();

    String getDeviceName();

    String getDeviceInfo();

    String getUserDataSavePath(String key);

    String getUDID();

    String getIMEI();

    String getIDFA();

    int getChannelId();

    String getAppName();

    String getAppPackageName();

    boolean setOrientation(int orientation);

    boolean callService(String number);

    boolean isApplicationExist(String packageName);

    boolean openMarketApp(String appid, String packagename);

    boolean toast(String text);

    void openBrowser(String url);

    boolean copyString(String text);

    String getPasteString();

    /**
     * The second argument is the fallback; DeviceBase's default returns it unchanged.
     */
    String getSharedPreferencesForKey(String key, String value);

    void setSharedPreferencesForKey(String key, String value);

    void vibrate(int milliseconds);

    boolean openWechat();

    /**
     * doCommand fills callbackId from the "imageType" field.
     */
    boolean camera(int callbackId);

    void requestLocation();

    void openTableWebView(String url);

}
