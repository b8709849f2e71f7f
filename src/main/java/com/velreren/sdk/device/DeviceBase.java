/*
 * Implements the device module: doCommand maps each DeviceConst.CMD name from the game onto an
 * IDevice method and returns its answer as {"code":200,"result":{"value":...}}, while a network
 * receiver, a SUBMIT_TABLE command hook and several callbacks push DeviceConst.EVENT messages back
 * through sendEvent. The receiver and hook are registered in onCreate and the receiver is removed
 * in onDestroy, so both calls must use the same Activity. Every IDevice method except
 * getAppPackageName has a placeholder body here, so concrete subclasses such as JiamiDevice must
 * implement that one, and any method they leave alone sends its placeholder value to the game.
 */
package com.velreren.sdk.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import com.velreren.sdk.base.IDevice;
import com.velreren.sdk.base.SdkBase;
import com.velreren.utils.DLog;
import com.velreren.utils.SimpleCmd;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceBase extends SdkBase implements IDevice {

    /**
     * Active between onCreate and onDestroy. On each connectivity broadcast it rereads getApnType
     * and sends DEVICE_NETWORK_CHANGE with {"apnType":n}; with the default getApnType that is
     * always {"apnType":1}. The action check ignores any other intent delivered to it.
     */
    private BroadcastReceiver mNetChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int apnType = getApnType();
                DLog.e("NetWorkType: "+apnType);
                JSONObject jsonObject = new JSONObject();
                // Starts at 200 and becomes 500 only when adding apnType throws; the event is sent
                // in both cases, with an empty data object on failure.
                int code = 200;
                try {
                    jsonObject.putOpt("apnType", apnType);
                } catch (JSONException e) {
                    code = 500;
                    e.printStackTrace();
                }
                sendEvent(DeviceConst.EVENT.DEVICE_NETWORK_CHANGE, code, jsonObject, "");
            }
        }
    };

    /**
     * Ignores module and switches on cmd, so cmd must not be null: switching on a null String
     * throws NullPointerException. Parameter-reading cases call optString or optInt, which give ""
     * or 0 for a missing key, but jsonObject itself must be non-null for them. An unknown cmd
     * matches no case and still returns code 200 with an empty result. Example: cmd "getChannelId"
     * with the default getChannelId gives {"code":200,"result":{"value":999}}.
     */
    @Override
    public JSONObject doCommand(String module, String cmd, JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        // Starts empty so that cases with nothing to report, such as openBrowser, vibrate,
        // requestLocation and openTableWebView, still answer with "result":{}.
        JSONObject data = new JSONObject();
        switch (cmd){
            case DeviceConst.CMD.GET_VERSION_NAME:
                String version = getVersionName();
                data = new JSONObject();
                try {
                    // putOpt drops a null value, so a null version name yields "result":{} with no
                    // "value" key; the same holds for every string case below.
                    data.putOpt("value", version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_VERSION_CODE:
                int versionCode = getVersionCode();
                data = new JSONObject();
                try {
                    data.putOpt("value", versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_OPERATOR:
                int operator = getOperator();
                data = new JSONObject();
                try {
                    data.putOpt("value", operator);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_APN_TYPE:
                int type = getApnType();
                data = new JSONObject();
                try {
                    data.putOpt("value", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_DEVICE_NAME:
                String deviceName = getDeviceName();
                data = new JSONObject();
                try {
                    data.putOpt("value", deviceName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_DEVICE_INFO:
                String deviceInfo = getDeviceInfo();
                data = new JSONObject();
                try {
                    data.putOpt("value", deviceInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_USER_DATA_SAVE_PATH:
                // A missing dirName becomes "", which JiamiDevice treats as a request for its
                // default save path.
                String path = getUserDataSavePath(jsonObject.optString("dirName"));
                data = new JSONObject();
                try {
                    data.putOpt("value", path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_UDID:
                String udid = getUDID();
                data = new JSONObject();
                try {
                    data.putOpt("value", udid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_IMEI:
                String imei = getIMEI();
                data = new JSONObject();
                try {
                    data.putOpt("value", imei);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_IDFA:
                String idfa = getIDFA();
                data = new JSONObject();
                try {
                    data.putOpt("value", idfa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_CHANNELID:
                int channelId = getChannelId();
                data = new JSONObject();
                try {
                    data.putOpt("value", channelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_APP_NAME:
                String appName = getAppName();
                data = new JSONObject();
                try {
                    data.putOpt("value", appName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_APP_PACKAGE_NAME:
                String appPackageName = getAppPackageName();
                data = new JSONObject();
                try {
                    data.putOpt("value", appPackageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.SET_ORIENTATION:
                // A missing orientation reads as 0.
                boolean setOrientation = setOrientation(jsonObject.optInt("orientation"));
                data = new JSONObject();
                try {
                    data.putOpt("value", setOrientation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.CALL_SERVICE:
                boolean callService = callService(jsonObject.optString("phoneNumber"));
                data = new JSONObject();
                try {
                    data.putOpt("value", callService);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.IS_APPLICATION_EXIST:
                boolean isApplicationExist = isApplicationExist(jsonObject.optString("appPkg"));
                data = new JSONObject();
                try {
                    data.putOpt("value", isApplicationExist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.OPEN_MARKET_APP:
                // "appPkg" goes to the appid parameter and "marketPkg" to packagename.
                boolean openMarketApp = openMarketApp(jsonObject.optString("appPkg"),jsonObject.optString("marketPkg"));
                data = new JSONObject();
                try {
                    data.putOpt("value", openMarketApp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.TOAST:
                boolean toast = toast(jsonObject.optString("msg"));
                data = new JSONObject();
                try {
                    data.putOpt("value", toast);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.OPEN_BROWSER:
                // The void actions report no outcome; the caller only sees code 200 with an empty
                // result.
                openBrowser(jsonObject.optString("url"));
                break;
            case DeviceConst.CMD.COPY_STRING:
                boolean copyString = copyString(jsonObject.optString("text"));
                data = new JSONObject();
                try {
                    data.putOpt("value", copyString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_PASTE_STRING:
                String pasteString = getPasteString();
                data = new JSONObject();
                try {
                    data.putOpt("value", pasteString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.GET_SHARED_PREFERENCES_FOR_KEY:
                // deValue is the fallback; with the default implementation
                // {"key":"k","deValue":"x"} returns {"value":"x"}.
                String deValue = getSharedPreferencesForKey(jsonObject.optString("key"),
                        jsonObject.optString("deValue"));
                data = new JSONObject();
                try {
                    data.putOpt("value", deValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.SET_SHARED_PREFERENCES_FOR_KEY:
                setSharedPreferencesForKey(jsonObject.optString("key"),
                        jsonObject.optString("value"));
                // Answers with an empty result whether or not anything was stored.
                data = new JSONObject();
                break;
            case DeviceConst.CMD.VIBRATE:
                // dt is passed as milliseconds; a missing dt gives 0.
                vibrate(jsonObject.optInt("dt"));
                break;
            case DeviceConst.CMD.OPEN_WECHAT:
                boolean openWechat = openWechat();
                data = new JSONObject();
                try {
                    data.putOpt("value", openWechat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.CAMERA:
                // imageType becomes callbackId. The returned flag only reports whether the camera
                // was started; in JiamiDevice the chosen file arrives later as a DEVICE_CAMERA
                // event through onActivityResult and onCamera.
                boolean camera = camera(jsonObject.optInt("imageType"));
                data = new JSONObject();
                try {
                    data.putOpt("value", camera);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DeviceConst.CMD.REQUESTLOCATION:
                // Nothing about the location comes back in this reply; the result stays {}.
                requestLocation();
                break;
            case DeviceConst.CMD.OPEN_TABLE_WEB_VIEW:
                openTableWebView(jsonObject.optString("tableUrl"));
                break;
        }
        try {
            // Every handled or unhandled cmd gets code 200 here; a failed action shows only in its
            // value, such as false.
            result.putOpt("code", 200);
            result.putOpt("result", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * super runs first so mActivity is set before any command or receiver callback that reads it.
     * The receiver is registered on this activity and the SUBMIT_TABLE handler on SimpleCmd.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        activity.registerReceiver(mNetChange, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        SimpleCmd.getInstance().registerCmd("SUBMIT_TABLE", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object[] args) {
                // A SUBMIT_TABLE command becomes a DEVICE_SUBMIT_TABLE event to the game; its args
                // are ignored.
                onSubmitTable();
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // Unregisters before super clears mActivity; the platform throws IllegalArgumentException
        // if this activity never registered the receiver, so onDestroy is only valid after
        // onCreate with the same activity.
        activity.unregisterReceiver(mNetChange);
        super.onDestroy(activity);
    }

    /**
     * The data object is empty rather than null, so the event still carries "data":{}.
     */
    public void onExit() {
        sendEvent(DeviceConst.EVENT.DEVICE_EXIT, 200, new JSONObject(), "");
    }

    /**
     * Sends the path as {"filePath":path}; putOpt leaves a null path out, giving empty data.
     */
    public void onCamera(String filePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("filePath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(DeviceConst.EVENT.DEVICE_CAMERA, 200, jsonObject, "");
    }

    /**
     * Reports the full physical display size in pixels after a configuration change;
     * getRealMetrics includes areas such as system bars. For example a 1080x2340 phone turned to
     * landscape sends screenWidth 2340 and screenHeight 1080. If no activity is stored, the fresh
     * DisplayMetrics stays at 0 and the event carries 0 and 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        if (mActivity!=null) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        JSONObject data = new JSONObject();
        try {
            data.putOpt("screenWidth",screenWidth);
            data.putOpt("screenHeight",screenHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(DeviceConst.EVENT.DEVICE_ON_CONFIGURATION_CHANGE,200, data,"");
    }

    public void onSubmitTable() {
        sendEvent(DeviceConst.EVENT.DEVICE_SUBMIT_TABLE, 200, new JSONObject(), "");
    }

    /**
     * The values from here down are placeholders that reach the game unchanged unless a subclass
     * overrides them: version "1.0" and code 10000, channel 999, operator 0, apnType 1, empty
     * strings for identifiers and paths, and false for every boolean method.
     */
    @Override
    public String getVersionName() {
        return "1.0";
    }

    @Override
    public int getVersionCode() {
        return 10000;
    }

    @Override
    public boolean setOrientation(int orientation) {
        return false;
    }

    @Override
    public boolean callService(String number) {
        return false;
    }

    @Override
    public int getOperator() {
        return 0;
    }

    /**
     * Also what every DEVICE_NETWORK_CHANGE event reports when not overridden.
     */
    @Override
    public int getApnType() {
        return 1;
    }

    @Override
    public String getDeviceName() {
        return "默认设备名称";
    }

    @Override
    public String getDeviceInfo() {
        return "默认设备名称|系统|分辨率";
    }

    @Override
    public String getUserDataSavePath(String key) {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getIMEI() {
        return "";
    }

    @Override
    public String getIDFA() {
        return "";
    }

    @Override
    public int getChannelId() {
        return 999;
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public boolean isApplicationExist(String packageName) {
        return false;
    }

    @Override
    public boolean openMarketApp(String appid, String packagename) {
        return false;
    }

    @Override
    public boolean toast(String text) {
        return false;
    }

    @Override
    public void openBrowser(String url) {

    }

    @Override
    public boolean copyString(String text) {
        return false;
    }

    @Override
    public String getPasteString() {
        return "";
    }

    /**
     * Returns the supplied fallback, so reads see the default value as if the key were never set.
     */
    @Override
    public String getSharedPreferencesForKey(String key, String value) {
        return value;
    }

    @Override
    public void setSharedPreferencesForKey(String key, String value) {

    }

    @Override
    public boolean camera(int callbackId) {
        return false;
    }

    @Override
    public void vibrate(int milliseconds) {

    }

    @Override
    public boolean openWechat() {
        return false;
    }

    @Override
    public void requestLocation() {

    }

    @Override
    public void openTableWebView(String url) {

    }
}
