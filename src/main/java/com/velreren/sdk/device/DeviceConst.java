/*
 * Names the command strings the game sends to DeviceBase.doCommand and the event keys DeviceBase
 * sends back through sendEvent; each CMD value matches the IDevice method it selects.
 */
package com.velreren.sdk.device;

public interface DeviceConst {
    /**
     * The switch in doCommand compares these values exactly, case included, so renaming one means
     * the game must send the new string.
     */
    interface CMD {
        String GET_VERSION_NAME               = "getVersionName";
        String GET_VERSION_CODE               = "getVersionCode";
        String GET_OPERATOR                     = "getOperator";
        String GET_APN_TYPE                     = "getApnType";
        String GET_DEVICE_NAME               = "getDeviceName";
        String GET_DEVICE_INFO               = "getDeviceInfo";
        /**
         * The command reads an optional "dirName" field as the key.
         */
        String GET_USER_DATA_SAVE_PATH = "getUserDataSavePath";
        String GET_UDID                           = "getUDID";
        String GET_IMEI                           = "getIMEI";
        String GET_IDFA                           = "getIDFA";
        String GET_CHANNELID               = "getChannelId";
        String GET_APP_NAME                     = "getAppName";
        String GET_APP_PACKAGE_NAME     = "getAppPackageName";
        String SET_ORIENTATION               = "setOrientation";
        String CALL_SERVICE                       = "callService";
        String IS_APPLICATION_EXIST         = "isApplicationExist";
        String OPEN_MARKET_APP                    = "openMarketApp";
        String TOAST                                   = "toast";
        String OPEN_BROWSER                       = "openBrowser";
        String COPY_STRING                       = "copyString";
        String GET_PASTE_STRING               = "getPasteString";
        String GET_SHARED_PREFERENCES_FOR_KEY = "getSharedPreferencesForKey";
        String SET_SHARED_PREFERENCES_FOR_KEY = "setSharedPreferencesForKey";
        String VIBRATE                                 = "vibrate";
        String OPEN_WECHAT                           = "openWechat";
        String CAMERA                                   = "camera";
        String REQUESTLOCATION               = "requestLocation";
        /**
         * The command reads its address from the "tableUrl" field, not "url" as openBrowser does.
         */
        String OPEN_TABLE_WEB_VIEW = "openTableWebView";
    }

    /**
     * Sent as the "eventKey" of each event; the game tells events apart only by these strings.
     */
    interface EVENT {
        String DEVICE_EXIT                  = "device_exit";
        String DEVICE_CAMERA                 = "device_camera";
        String DEVICE_NETWORK_CHANGE = "device_network_change";
        /**
         * The string ends in "changed" although the constant ends in CHANGE; receivers match the
         * string.
         */
        String DEVICE_ON_CONFIGURATION_CHANGE = "device_on_configuration_changed";
        String DEVICE_SUBMIT_TABLE         = "device_submit_table";
        String DEVICE_UPDATE_LOCATION          = "device_update_location";

    }

}
