/*
 * Robolectric end-to-end tests that drive the "DspAd" SDK through its ad commands and check the
 * JSON events sent to the game. One MockWebServer plays both the ad server and the report
 * endpoint, and it builds each placement answer from the adId itself, so the adId chooses the
 * platform, app id and slot. Tests show all three formats on platforms 1 and 2, check that
 * configuration and network errors reach the game as ad_error events, and check a full-screen
 * interstitial request. Events and reports can arrive late, so the helpers poll with the main
 * looper idled between tries.
 */
package com.bratalin.network_china_adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bratalin.core.common.xy.XyConfig;
import com.bratalin.network_china_adapter.gdt.GDTInterstitialAdapter;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.ad.AdType;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BlankAdActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    /**
     * Game events received through JavaToGame. A matched event is removed, so each wait consumes
     * one event.
     */
    private final List<JSONObject> mEvents = new CopyOnWriteArrayList<>();
    /**
     * The method query parameter of every request outside /go/, in arrival order.
     */
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // the placement key is "platform-app_id-code_id"
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path outside /go/ counts as a report and gets an empty JSON object back.
                if (!request.getPath().startsWith("/go/")) {
                    mReports.add(request.getRequestUrl().queryParameter("method"));
                    return new MockResponse().setBody("{}");
                }
                // Split with limit -1 keeps empty parts: "1--slot" gives platform 1, an empty
                // app_id and code_id slot, and "2-app-" gives an empty code_id.
                String[] p = request.getRequestUrl().queryParameter("k").split("-", -1);
                return new MockResponse().setBody("{\"code\":200,\"info\":\"ok\",\"data\":{\"UID\":\"token\",\"id\":\"ad1\","
                        + "\"platform\":" + p[0] + ",\"url\":\"\",\"material\":\"\",\"material_type\":\"\","
                        + "\"app_id\":\"" + p[1] + "\",\"code_id\":\"" + p[2] + "\"}}");
            }
        });
        mServer.start();
        // Every JSON string sent to the game is parsed and kept; a parse failure fails the test.
        JavaToGame.setReceiver(json -> {
            try {
                mEvents.add(new JSONObject(json));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The game activity is set up so the SDK's lifecycle hooks have run before any command is
        // sent.
        Robolectric.buildActivity(GameActivity.class).setup();
        // url("") ends in a slash, which is stripped so that BASE_URL has none at the end.
        XyConfig.BASE_URL = mServer.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void pangleShowsTheThreeFormats() throws Exception {
        showsTheThreeFormats("1");
    }

    @Test
    public void gdtShowsTheThreeFormats() throws Exception {
        showsTheThreeFormats("2");
    }

    private void showsTheThreeFormats(String platform) throws Exception {
        // adId follows the platform-app_id-code_id form that the dispatcher splits.
        String adId = platform + "-app-slot";
        command("loadAndShowSplash", adId);
        waitForEvent("ad_showed", AdType.Splash, null);
        // Advancing the main looper by the splash duration lets the splash close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BlankAdActivity.SPLASH_MS));
        waitForEvent("ad_closed", AdType.Splash, null);

        command("loadAndShowInterstitial", adId);
        ActivityController<BlankAdActivity> screen = nextScreen();
        waitForEvent("ad_showed", AdType.Interstitial, null);
        // The interstitial closes on a back press, and its close event is checked after the screen
        // is destroyed.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        waitForEvent("ad_closed", AdType.Interstitial, null);

        command("loadAndShowVideo", adId);
        screen = nextScreen();
        waitForEvent("ad_showed", AdType.RewardVideo, null);
        // The reward arrives once the video duration has passed, before the user backs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BlankAdActivity.VIDEO_MS));
        waitForEvent("ad_award", AdType.RewardVideo, null);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        waitForEvent("ad_closed", AdType.RewardVideo, null);

        // Reports are sent asynchronously, so this waits up to 200 × 20 ms for nine of them: three
        // methods for each of the three formats.
        for (int i = 0; i < 200 && mReports.size() < 9; i++) {
            Thread.sleep(20);
        }
        for (String method : new String[]{"ad_exposure", "ad_complete", "close_time"}) {
            // Each method must be counted exactly three times, once per format.
            assertEquals(method, 3, mReports.stream().filter(method::equals).count());
        }
    }

    @Test
    public void errorsReachTheGame() throws Exception {
        // An empty app id for platform 1 and an empty slot for platform 2 each fail with their own
        // platform's message.
        command("loadAndShowVideo", "1--slot");
        waitForEvent("ad_error", AdType.RewardVideo, "穿山甲没有应用id");
        command("loadAndShowVideo", "2-app-");
        waitForEvent("ad_error", AdType.RewardVideo, "广点通没有广告位id");
        // the network's load fails for an empty slot
        command("loadAndShowSplash", "1-app-");
        waitForEvent("ad_error", AdType.Splash, "empty slot id");
        command("loadAndShowInterstitial", "2-app-");
        waitForEvent("ad_error", AdType.Interstitial, "empty placement id");
        // no app id in the config nor from the ad server: the network cannot be initialised
        TTAdSdk.init(RuntimeEnvironment.getApplication(), "");
        XyConfig.PANGLE_APPID = "";
        command("loadAndShowInterstitial", "1--slot");
        waitForEvent("ad_error", AdType.Interstitial, "穿山甲初始化失败");
    }

    @Test
    public void gdtInterstitialAskedFullScreenLoadsAndShowsFullScreen() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GDTInterstitialAdapter adapter = new GDTInterstitialAdapter();
        Map<String, Object> request = new HashMap<>();
        request.put("app_id", "app");
        request.put("slot_id", "slot");
        request.put("is_fullscreen", "1");
        // No local map or listener is passed. Idling the main looper lets the load finish before
        // show is called.
        adapter.internalLoad(activity, request, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.show(activity);
        // A full-screen request starts the ad screen with a width extra of 0; -1 would mean the
        // extra is absent.
        assertEquals(0, nextScreen().get().getIntent().getIntExtra("width", -1));
    }

    private void command(String cmd, String adId) throws Exception {
        // positionId is fixed at 1, so only the adId varies between commands.
        JSONObject data = new JSONObject().put("adId", adId).put("positionId", 1);
        SDKManager.getInstance().getISdk("DspAd").doCommand("ad", cmd, data);
    }

    private void waitForEvent(String key, AdType type, String errorMsg) throws Exception {
        // Makes up to 250 tries, 20 ms apart (about 5 s), idling the main looper before each scan.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject event : mEvents) {
                // An event matches on its key, on adType equal to the enum's ordinal, and on
                // errorMsg only when one is given.
                if (event.getString("eventKey").equals(key) && event.getJSONObject("data").getInt("adType") == type.ordinal()
                        && (errorMsg == null || errorMsg.equals(event.getString("errorMsg")))) {
                    // Removing while iterating is allowed because the copy-on-write list's
                    // iterator works on a snapshot.
                    mEvents.remove(event);
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + key + " " + type + " " + errorMsg + " in " + mEvents);
    }

    private ActivityController<BlankAdActivity> nextScreen() throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so intents for other activities are
            // dropped while polling.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(BlankAdActivity.class.getName())) {
                // The screen is built from the started intent so that it sees the extras the SDK
                // set.
                return Robolectric.buildActivity(BlankAdActivity.class, intent).setup();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started");
    }
}
