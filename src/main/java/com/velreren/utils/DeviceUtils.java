/*
 * Static helpers that read device, app and network details, pick storage directories, and start
 * system actions such as dialing, clipboard use and launching other apps. Several telephony reads
 * are gated on READ_PHONE_STATE and return 0 or an empty string when it is denied. The
 * storage-path methods share one SharedPreferences file (SDKManager.SDK_SHARED_PREFERENCES)
 * through getSharedPreferencesForKey and setSharedPreferencesForKey. There they record the last
 * chosen directory so its data can be carried to a new one. getIDFA and getMac build identifier
 * strings from the telephony, settings and network-interface readers in this class.
 */
package com.velreren.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velreren.app.TableWebView;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.PermissionManager;
import com.velreren.sdk.manager.SDKManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

public class DeviceUtils {

    private static Map<String, Object> sdkConfigMap;

    /**
     * Probes the package manager, where getPackageInfo throws NameNotFoundException for an unknown
     * package; that exception is caught and turned into false, and a null context or a null or
     * empty name also gives false.
     */
    public static boolean isApplicationExist(final Context context, final String packageName) {
        if (context == null || packageName == null || packageName.equals(""))
            return false;

        try {
            context.getPackageManager()
                    .getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens appScheme as an ACTION_VIEW URI pinned to packageName, but only when that package is
     * installed; a missing package or a null appScheme returns false. FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity context start the activity.
     */
    public static boolean openMarketApp(final Context context, final String appScheme, final String packageName) {
        if (!isApplicationExist(context, packageName))
            return false;

        if (appScheme != null) {
            Uri uri = Uri.parse(appScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Reads versionName of this app's own package. A null context, missing package manager, empty
     * package name, null versionName or lookup failure all yield an empty string rather than null.
     */
    public static String getVersionName(final Context context) {
        try {
            if (context == null || context.getPackageManager() == null || context.getPackageName() == null
                    || context.getPackageName().equals(""))
                return "";

            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null)
                return info.versionName;
            else
                return "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same lookup as getVersionName, but it returns the integer versionCode, with 0 returned for
     * every failure case.
     */
    public static int getVersionCode(final Context context) {
        try {
            if (context == null || context.getPackageManager() == null || context.getPackageName() == null
                    || context.getPackageName().equals(""))
                return 0;

            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                return info.versionCode;
            }
            return 0;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Maps the SIM to a carrier code: 0 means unrecognized, otherwise 1, 2 or 3 per the code
     * groups below. It first tries exact matches on the SIM operator string, so "46001" gives 2,
     * then, if the code is still 0, prefix matches on the subscriber ID.
     */
    public static int getOperator(final Context context) {

        boolean grantedReadPhonePermission = PermissionManager.getInstance().getPhonePermissionIsGranted(context);
        // On API 23+, an ungranted phone permission as reported by PermissionManager ends the
        // lookup at 0 before the telephony service is touched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!grantedReadPhonePermission) {
                return 0;
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        int code = 0;                //无法识别
        if (operator != null && operator.length() > 0) {
            // 中国移动 46000、46002、46007、898600
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("898600")) {
                code = 1;
            }
            // 中国联通 46001、46006
            else if (operator.equals("46001") || operator.equals("46006")) {
                code = 2;
            }
            // 中国电信 46003、46005
            else if (operator.equals("46003") || operator.equals("46005")) {
                code = 3;
            }
        }
        // Fallback on the subscriber ID, which starts with the same codes, so a value beginning
        // "46006" gives 2. This read needs READ_PHONE_STATE, checked again directly here, and any
        // exception leaves the code at 0.
        if (code == 0) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return code;
                }
            }
            try {
                String iMSI = telephonyManager.getSubscriberId();
                if (iMSI != null) {
                    // 中国移动 46000、46002、46007
                    if (iMSI.startsWith("46000") || iMSI.startsWith("46002") || iMSI.startsWith("46007")) {
                        code = 1;
                    }
                    // 中国联通 46001、46006
                    else if (iMSI.startsWith("46001") || iMSI.startsWith("46006")) {
                        code = 2;
                    }
                    // 中国电信 46003、46005
                    else if (iMSI.startsWith("46003") || iMSI.startsWith("46005")) {
                        code = 3;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Classifies the active network: -1 when none is active, 1 for Wi-Fi, and 2, 3 or 4 for the
     * mobile subtypes grouped below. Any other network type, or a mobile subtype not listed, gives
     * 0.
     */
    public static int getApnType(final Context context) {
        int code = 0;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo == null)
            return -1;
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            code = 1;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetInfo.getSubtype();
            // GPRS, EDGE, CDMA, 1xRTT and iDEN map to 2, the UMTS, HSPA, EVDO and eHRPD family to
            // 3, and LTE to 4; any other subtype keeps 0.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    code = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    code = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    code = 4;
                    break;
            }
        }
        return code;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Returns model, OS release and screen size joined by pipes, e.g. "Model|10|1080*2340". A
     * non-null context must be an Activity because it is cast to reach its WindowManager; with a
     * null context the resolution part prints as "null".
     */
    public static String getDeviceInfo(final Context context) {
        String name = Build.MODEL;
        String sys = Build.VERSION.RELEASE;
        String resolution = null;
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            resolution = dm.widthPixels + "*" + dm.heightPixels;
        }
        return String.format("%s|%s|%s", name, sys, resolution);
    }

    /**
     * Uses the default directory name for the user data path.
     */
    public static String getUserDataSavePath(final Context context) {
        return getUserDataSavePath(context, ".data_secure");
    }

    /**
     * Chooses and creates the directory for user data named dirName, optionally nested under the
     * game config value dataSaveDir. The path used last time is read from preferences before the
     * new path is picked. Its key is "app_path_" plus dirName with dots removed, so ".data_secure"
     * becomes "app_path_data_secure".
     */
    public static String getUserDataSavePath(final Context context, String dirName) {
        String state = Environment.getExternalStorageState();
        String gameConfigDir = SdkConfig.getInstance().getGameConfig("dataSaveDir");
        String gameConfigDirInPath = "";
        if (gameConfigDir != null && gameConfigDir.length() > 0) {
            gameConfigDirInPath = gameConfigDir + File.separator;
        }
        String savePath = "";
        String path = getSharedPreferencesForKey(context, "app_path_" + dirName.replace(".", ""), "");
        boolean grantStoragePermission = PermissionManager.getInstance().getStoragePermissionIsGranted(context);
        // On API 29+, or without storage permission, the app-specific external files directory is
        // used. Otherwise it uses shared external storage when mounted (read-only included),
        // falling back to internal files storage. The chosen path is recorded in preferences in
        // the first and last cases but not for shared external storage.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !grantStoragePermission) {
            savePath = context.getExternalFilesDir("") + File.separator + dirName + File.separator + gameConfigDirInPath;
            setSharedPreferencesForKey(context, "app_path_" + dirName.replace(".", ""), savePath);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                savePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + dirName + File.separator + gameConfigDirInPath;
            } else {
                savePath = context.getFilesDir()
                        + File.separator + dirName + File.separator + gameConfigDirInPath;
                setSharedPreferencesForKey(context, "app_path_" + dirName.replace(".", ""), savePath);
            }
        }

        if (savePath == null || savePath.isEmpty()) return savePath;
        File dirFile = new File(savePath);
        // Only a directory that does not exist yet triggers work. If mkdirs fails, the result
        // drops to the bare internal files directory without dirName. If it succeeds and the
        // previously recorded path differs and exists, IOUtils.copyFile is called from the old
        // location to the new one.
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                savePath = context.getFilesDir() + File.separator;
            } else {
                if (!savePath.equals(path)) {
                    File path_file = new File(path);
                    if (path_file.exists()) {
                        IOUtils.copyFile(path, savePath);
                    }
                }
            }
        }
        return savePath;
    }

    /**
     * Works like getUserDataSavePath for the fixed .data_secure directory, without the dataSaveDir
     * suffix, and records its choice under "app_path_copy".
     */
    public static String getUserDataCopyPath(final Context context) {
        String state = Environment.getExternalStorageState();
        String copypath = "";
        boolean grantStoragePermission = PermissionManager.getInstance().getStoragePermissionIsGranted(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !grantStoragePermission) {
            copypath = context.getExternalFilesDir("") + File.separator + ".data_secure";
            setSharedPreferencesForKey(context, "app_path_copy", copypath);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                copypath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + ".data_secure";
            } else {
                copypath = context.getFilesDir()
                        + File.separator + ".data_secure";
                setSharedPreferencesForKey(context, "app_path_copy", copypath);
            }
        }

        if (copypath == null || copypath.isEmpty()) return copypath;
        File dirFile = new File(copypath);
        // The previous path is read only after the branches above. Those branches already stored
        // copypath in the API 29+, no-permission and internal-storage cases, so old and new match
        // there and no copy runs; a copy can only follow from the shared external storage branch.
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                copypath = context.getFilesDir() + File.separator;
            } else {
                String path = getSharedPreferencesForKey(context, "app_path_copy", "");
                if (!copypath.equals(path)) {
                    File path_file = new File(path);
                    if (path_file.exists()) {
                        IOUtils.copyFile(path, copypath);
                    }
                }
            }
        }
        return copypath;
    }

    /**
     * Delegates to UUID.getUUID and turns a null result into the literal string "null" so callers
     * always get text.
     */
    public static String getUDID(final Context context) {
        String udid = UUID.getUUID(context);
        if (udid == null)
            udid = "null";
        return udid;
    }

    /**
     * Returns the telephony device ID, or an empty string when READ_PHONE_STATE is denied on API
     * 23+. Any exception from the service is logged and the empty string is kept, while a null
     * from getDeviceId is passed through.
     */
    public static String getIMEI(final Context context) {
        String deviceId = "";
        try {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            deviceId = phoneManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Builds a six-field pipe-separated string. On API 29+ it is "||oaid|mac||", with the OAID
     * from MiitUtils in the third field; below that it is "imei|androidId||mac||". In both forms
     * the MAC sits in the fourth field.
     */
    public static String getIDFA(final Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "||" + MiitUtils.getOaid() + "|" + DeviceUtils.getMac(context) + "||";
        } else {
            return getIMEI(context) + "|" + getAndroidId(context) + "||" + DeviceUtils.getMac(context) + "||";
        }
    }

    /**
     * Reads channelId from the game config. A null or empty value gives 0, and a non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static int getChannelId() {
        String channelId = SdkConfig.getInstance().getGameConfig("channelId");
        if (channelId == null || TextUtils.equals(channelId, ""))
            return 0;
        return Integer.parseInt(channelId);
    }

    /**
     * Any failure while resolving the label, including a null context, is caught and returns an
     * empty string.
     */
    public static String getAppName(final Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    public static String getAppPackageName(final Context context) {
        return context.getPackageName();
    }

    /**
     * 1 requests sensor-driven landscape and 2 requests portrait; other values leave the current
     * orientation, and true is returned regardless.
     */
    public static boolean setOrientation(final Activity context, int orientation) {
        if (orientation == 1) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == 2) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;
    }

    /**
     * Returns false without acting when hanSimCard finds no usable SIM. On API 23+, a denied
     * CALL_PHONE permission opens the dialer with the number filled in (ACTION_DIAL), while a
     * granted one places the call directly (ACTION_CALL); older versions always use the dialer.
     */
    public static boolean callService(final Activity context, String phone) {
        boolean hasSim = hanSimCard(context);
        if (hasSim == false) {
            return hasSim;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                // 没有权限
                // 转到拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String uri = "tel:" + phone;
                intent.setData(Uri.parse(uri));
                //开始跳转
                context.startActivity(intent);
            } else {
                // 有权限
                // 转到拨号处理界面（直接拨打电话）
                Intent intent = new Intent(Intent.ACTION_CALL);
                String uri = "tel:" + phone;
                intent.setData(Uri.parse(uri));
                //开始跳转
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String uri = "tel:" + phone;
            intent.setData(Uri.parse(uri));
            //开始跳转
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Posts the toast to the UI thread so it can be called from any thread; true is returned
     * before the toast is actually shown.
     */
    public static boolean toast(final Activity context, String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }

    /**
     * Sets the clipboard on the UI thread under the label "copy". Like toast, it returns true
     * before the runnable has run.
     */
    public static boolean copyString(final Activity context, String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("copy", msg));
            }
        });
        return true;
    }

    /**
     * Concatenates the text of every item in the primary clip, turning non-text items into text
     * via coerceToText. It returns an empty string when the clipboard holds nothing.
     */
    public static String getPasteString(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String msg = "";
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                CharSequence str = clipData.getItemAt(i).coerceToText(context);
                msg += str;
            }
        }
        return msg;
    }

    /**
     * Both preference helpers use the SDK's private SharedPreferences file, which the path methods
     * rely on to remember directories between runs.
     */
    public static String getSharedPreferencesForKey(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SDKManager.SDK_SHARED_PREFERENCES, context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * commit writes synchronously, so the value is stored before the next read. Its success flag
     * is ignored and true is always returned.
     */
    public static boolean setSharedPreferencesForKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SDKManager.SDK_SHARED_PREFERENCES, context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
        return true;
    }

    /**
     * Uppercases only the first character, so "hello" gives "Hello"; an empty or null string
     * throws.
     */
    public static String upperCaseFirstChar(String text) {
        String firstChar = text.substring(0, 1);
        String lastTag = text.substring(1);
        return firstChar.toUpperCase() + lastTag;
    }

    /**
     * Treats only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN as no card; every other state, such as
     * locked or ready, counts as present.
     */
    public static boolean hanSimCard(Context context) {
        Log.i("DeviceUtils", "hanSimCard");
        TelephonyManager telmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telmgr.getSimState();
        Log.i("DeviceUtils", "hanSimCard simState = " + simState);
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT://没插卡
            case TelephonyManager.SIM_STATE_UNKNOWN://未知
                result = false;
                Log.i("DeviceUtils", "hanSimCard false");
                break;
        }
        Log.i("DeviceUtils", "hanSimCard true");
        return result;
    }

    /**
     * Gives the same outcome as isApplicationExist but asks for no extra flags; a lookup failure
     * leaves info null and gives false.
     */
    public static boolean isAppExsit(Context context, String packageName) {
        if (context == null || packageName == null || packageName.equals(""))
            return false;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Divides by display density and rounds half up, so 301 px at density 2.0 gives 150.5 + 0.5 =
     * 151 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Chooses a source by API level. Below 23 on Wi-Fi it asks WifiManager; from 23 up to below 24
     * it reads the first line of the wlan0 address file through a shell command. Otherwise,
     * including below 23 when not on Wi-Fi, it scans network interfaces. When a branch finds
     * nothing, the initial default string is returned.
     */
    public static String getMac(Context context) {
        String macAddress = "02:00:00:00:00:00";

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M && DeviceUtils.getApnType(context) == 1) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String line = "";
                while (line != null) {
                    line = input.readLine();
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
                input.close();
                pp.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                java.util.List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    // Only wlan0 is used. Each byte prints as two uppercase hex digits plus a
                    // colon and the trailing colon is removed, so bytes 0x0A, 0x1B give "0A:1B"; a
                    // null hardware address returns an empty string.
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            return "";
                        }
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * Reads the Settings.Secure ANDROID_ID only while READ_PHONE_STATE is granted; otherwise it
     * returns an empty string.
     */
    public static String getAndroidId(Context context) {

        String id = "";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            id = android.provider.Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * Vibrates for the given number of milliseconds using the single-argument Vibrator call.
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Launches the launcher activity of the fixed package named below in a new task. Any failure,
     * such as that app not being installed, returns false.
     */
    public static boolean openWechat(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * context must be an Activity, since it is cast to start TableWebView with the URL in the
     * "tableUrl" extra. overridePendingTransition(0, 0) right after startActivity suppresses the
     * transition animation.
     */
    public static void openTableWebView(Context context, String tableUrl) {
        Activity currentActivity = (Activity) context;
        Intent intent = new Intent(currentActivity, TableWebView.class);
        intent.putExtra("tableUrl", tableUrl);
        currentActivity.startActivity(intent);
        currentActivity.overridePendingTransition(0, 0);
    }

}
