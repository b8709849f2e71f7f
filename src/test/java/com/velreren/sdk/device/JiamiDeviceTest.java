/*
 * Tests the JiamiDevice plugin's commands and the events it sends to the game, under Robolectric.
 * setUp captures events as parsed JSON, empties FileProvider's root cache, sets up GameActivity
 * through a kept controller and takes the plugin from SDKManager. value() runs a command, drains
 * the main looper, requires code 200 and returns result.value; event() finds the first event with
 * a given key. Tests then read Robolectric shadows, such as started intents, the latest toast, the
 * vibrator, the location manager and the web view, to see that each command reached the platform.
 */
package com.velreren.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.velreren.app.TableWebView;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;
import com.velreren.utils.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JiamiDeviceTest {
    private final List<JSONObject> mEvents = new ArrayList<>();
    /**
     * Kept so a test can push a configuration change through the same activity.
     */
    private ActivityController<GameActivity> mController;
    private Activity mActivity;
    private ISdk mDevice;

    @Before
    public void setUp() {
        JavaToGame.setReceiver(json -> {
            try {
                mEvents.add(new JSONObject(json));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // FileProvider caches its roots, and each test has other folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        mController = Robolectric.buildActivity(GameActivity.class).setup();
        mActivity = mController.get();
        mDevice = SDKManager.getInstance().getISdk("JiamiDevice");
    }

    /**
     * Idles the main looper after the call so work the command posted has run before the caller
     * checks anything. opt gives null when the result has no value field.
     */
    private Object value(String cmd, String data) throws Exception {
        JSONObject result = mDevice.doCommand("device", cmd, new JSONObject(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, result.getInt("code"));
        return result.getJSONObject("result").opt("value");
    }

    /**
     * Returns the first matching event in arrival order; the error lists every captured event to
     * show what arrived instead.
     */
    private JSONObject event(String eventKey) {
        for (JSONObject event : mEvents) {
            if (eventKey.equals(event.optString("eventKey"))) {
                return event;
            }
        }
        throw new AssertionError("no event " + eventKey + " in " + mEvents);
    }

    private Intent nextStarted() {
        return shadowOf(mActivity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deviceFactsComeFromTheDeviceAndTheConfig() throws Exception {
        assertEquals("1.2.1", value("getVersionName", "{}"));
        // The version code, package, app name and channel come from the build and config; the
        // channel comes back as an integer although the config holds the string 1001.
        assertEquals(10201, value("getVersionCode", "{}"));
        assertEquals("com.yqnyhy.yqny", value("getAppPackageName", "{}"));
        assertEquals("SDK Demo", value("getAppName", "{}"));
        assertEquals(1001, value("getChannelId", "{}"));
        assertEquals(UUID.getUUID(mActivity), value("getUDID", "{}"));
        assertEquals("", value("getIMEI", "{}"));
        assertTrue(((String) value("getIDFA", "{}")).startsWith("||"));
        // getIDFA must start with two separators and getDeviceInfo must split into exactly three
        // |-separated fields.
        assertEquals(3, ((String) value("getDeviceInfo", "{}")).split("\\|").length);
        // Without dirName the folder is .data_secure; with {"dirName":"saves"} it becomes
        // .../saves/sdkdemo/.
        assertTrue(((String) value("getUserDataSavePath", "{}")).endsWith("/.data_secure/sdkdemo/"));
        assertTrue(((String) value("getUserDataSavePath", "{\"dirName\":\"saves\"}")).endsWith("/saves/sdkdemo/"));
    }

    @Test
    public void deviceActionsStartWhatTheyAsk() throws Exception {
        // orientation 1 must map to sensor landscape on the activity.
        assertEquals(true, value("setOrientation", "{\"orientation\":1}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, mActivity.getRequestedOrientation());

        value("openBrowser", "{\"url\":\"https://www.example.com/page\"}");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/page", browser.getDataString());

        // callService opens the dialler with a tel: URI rather than placing a call.
        assertEquals(true, value("callService", "{\"phoneNumber\":\"10086\"}"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The app's own package counts as installed and an unknown one does not; openMarketApp
        // answers false when the market package is absent.
        assertEquals(true, value("isApplicationExist", "{\"appPkg\":\"com.yqnyhy.yqny\"}"));
        assertEquals(false, value("isApplicationExist", "{\"appPkg\":\"com.nowhere.app\"}"));
        assertEquals(false, value("openMarketApp", "{\"appPkg\":\"market://details?id=x\",\"marketPkg\":\"com.nowhere.market\"}"));

        assertEquals(true, value("toast", "{\"msg\":\"hi\"}"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        // dt is in milliseconds, and the vibrator shadow records the 300 passed on.
        value("vibrate", "{\"dt\":300}");
        assertEquals(300, shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The started intent must target the package com.tencent.mm.
        assertEquals(true, value("openWechat", "{}"));
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void clipboardAndKeyValueStoreRoundTrip() throws Exception {
        assertEquals(true, value("copyString", "{\"text\":\"copied\"}"));
        assertEquals("copied", value("getPasteString", "{}"));

        // deValue is returned while the key is unset; once set, the stored value wins.
        assertEquals("fallback", value("getSharedPreferencesForKey", "{\"key\":\"level\",\"deValue\":\"fallback\"}"));
        value("setSharedPreferencesForKey", "{\"key\":\"level\",\"value\":\"7\"}");
        assertEquals("7", value("getSharedPreferencesForKey", "{\"key\":\"level\",\"deValue\":\"fallback\"}"));
    }

    @Test
    public void cameraReportsThePicturePath() throws Exception {
        // The capture intent must carry an output URI, which needs FileProvider roots for this
        // test's folders.
        assertEquals(true, value("camera", "{\"imageType\":3}"));
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Delivers an OK result to the activity as if the camera had returned; the reported path
        // must be a .jpg under the external files dir.
        shadowOf(mActivity).receiveResult(capture, Activity.RESULT_OK, null);
        String filePath = event(DeviceConst.EVENT.DEVICE_CAMERA).getJSONObject("data").getString("filePath");
        assertTrue(filePath.startsWith(mActivity.getExternalFilesDir(null).getPath()));
        assertTrue(filePath.endsWith(".jpg"));
    }

    @Test
    public void cameraCancelledSendsNothing() throws Exception {
        value("camera", "{\"imageType\":3}");
        // A cancelled capture must produce no camera event at all.
        shadowOf(mActivity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        for (JSONObject event : mEvents) {
            assertFalse(DeviceConst.EVENT.DEVICE_CAMERA.equals(event.optString("eventKey")));
        }
    }

    @Test
    public void locationIsSentWhenTheProviderHasAFix() throws Exception {
        // Both location permissions are granted before the request, then a GPS fix is pushed
        // through the LocationManager shadow.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        value("requestLocation", "{}");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject data = event(DeviceConst.EVENT.DEVICE_UPDATE_LOCATION).getJSONObject("data");
        // Coordinates are compared with a 1e-6 tolerance because they round-trip through doubles
        // in JSON.
        assertEquals(31.23, data.getDouble("latitude"), 1e-6);
        assertEquals(121.47, data.getDouble("longitude"), 1e-6);
    }

    @Test
    public void tableWebViewSubmitReachesTheGame() throws Exception {
        value("openTableWebView", "{\"tableUrl\":\"https://www.example.com/table.html\"}");
        Intent intent = nextStarted();
        assertEquals(TableWebView.class.getName(), intent.getComponent().getClassName());
        // The table activity is built from the started intent by hand; its content's first child
        // must be a WebView loaded with tableUrl.
        TableWebView table = Robolectric.buildActivity(TableWebView.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/table.html", shadowOf(webView).getLastLoadedUrl());

        ((TableWebView) shadowOf(webView).getJavascriptInterface(TableWebView.JS_NAME)).submitTable();
        shadowOf(Looper.getMainLooper()).idle();
        event(DeviceConst.EVENT.DEVICE_SUBMIT_TABLE);
        assertTrue(table.isFinishing());
    }

    @Test
    public void networkConfigurationAndBackReachTheGame() throws Exception {
        // A connectivity broadcast must produce a network-change event whose data has apnType.
        mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(event(DeviceConst.EVENT.DEVICE_NETWORK_CHANGE).getJSONObject("data").has("apnType"));

        Configuration landscape = new Configuration(mActivity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration change must produce an event with a positive screen width.
        mController.configurationChange(landscape);
        assertTrue(event(DeviceConst.EVENT.DEVICE_ON_CONFIGURATION_CHANGE).getJSONObject("data").getInt("screenWidth") > 0);

        // Pressing back must send an exit event with code 200.
        mActivity.onBackPressed();
        assertEquals(200, event(DeviceConst.EVENT.DEVICE_EXIT).getInt("code"));
    }
}
