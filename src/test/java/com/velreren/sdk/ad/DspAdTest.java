/*
 * Checks the DspAd splash path end to end. A MockWebServer answers the own_splash placement,
 * serves a splash PNG, and records every other request path as a report. The single test sets up
 * GameActivity, points XyConfig.BASE_URL at the server, and asks the plugin to load and show a
 * splash. It then checks the show event, the view placed over the activity, a click through to the
 * landing page, the countdown that removes the splash, and the five tracking reports.
 */
package com.velreren.sdk.ad;

import static com.velreren.sdk.ad.AdTestHelper.hasEvent;
import static com.velreren.sdk.ad.AdTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratalin.core.common.xy.XyConfig;
import com.bratalin.ui.SplashAdView;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DspAdTest {
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Holds request paths only, without bodies, so the checks below compare whole paths exactly.
     */
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void splashShowsOverTheLauncherCountsDownAndReports() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/adserver/material/splash.png"));
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Only this exact key gets a placement; any other /go/ request falls through and
                // is recorded as a report.
                if (path.equals("/go/?k=own_splash")) {
                    return new MockResponse().setBody("{\"code\":200,\"info\":\"ok\",\"data\":{\"UID\":\"t1\",\"id\":\"101\",\"platform\":0,"
                            + "\"url\":\"https://www.example.com/landing\",\"material\":\"/m/splash.png\",\"material_type\":\"image\",\"app_id\":\"\",\"code_id\":\"\"}}");
                }
                if (path.equals("/m/splash.png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                mReports.add(path);
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        mServer.start();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        XyConfig.BASE_URL = "http://127.0.0.1:" + mServer.getPort();
        DspAd dspAd = (DspAd) SDKManager.getInstance().getISdk("DspAd");
        JavaToGame.setReceiver(mEvents::add);

        // The command answers code 200 at once, while the ad shows later, so the test then waits
        // for the event.
        JSONObject answer = dspAd.doCommand("ad", "loadAndShowSplash", new JSONObject("{\"adId\":\"own_splash\",\"positionId\":1}"));
        assertEquals(200, answer.getInt("code"));
        waitFor(() -> hasEvent(mEvents, "ad_showed"));
        // Each event is a JSON object whose data field holds adType, adId and positionId; adType
        // is the AdType ordinal.
        JSONObject data = new JSONObject(mEvents.get(0)).getJSONObject("data");
        assertEquals(AdType.Splash.ordinal(), data.getInt("adType"));
        assertEquals("own_splash", data.getString("adId"));
        assertEquals(1, data.getInt("positionId"));

        RelativeLayout container = AdHelper.getInstance().getSplashContainer();
        // The splash container comes from the AdHelper singleton, and its first child is taken as
        // the splash view.
        SplashAdView splashView = (SplashAdView) container.getChildAt(0);
        assertTrue(splashView.isAttachedToWindow());
        // The splash view must be built on the game activity, not the application context.
        assertEquals(activity, splashView.getContext());
        ImageView image = (ImageView) splashView.getChildAt(0);
        // The image must hold a drawable, showing the downloaded material was decoded.
        assertNotNull(image.getDrawable());

        image.performClick();
        assertTrue(hasEvent(mEvents, "ad_clicked"));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips other started intents until a view intent appears; if none is queued, landing
        // becomes null and the loop throws NullPointerException.
        while (!Intent.ACTION_VIEW.equals(landing.getAction())) {
            landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://www.example.com/landing", landing.getDataString());

        // After 14 seconds of looper time the splash is still there, and one more second removes
        // it, so it closes between 14 and 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hasEvent(mEvents, "ad_closed"));
        assertEquals(0, container.getChildCount());
        // All five tracking calls must arrive as bare paths with no query beyond the method.
        waitFor(() -> mReports.size() == 5);
        for (String method : new String[]{"ad_exposure", "click_time", "ad_click", "ad_complete", "close_time"}) {
            assertTrue(method, mReports.contains("/back/?method=" + method));
        }
    }
}
