/*
 * Drives the DspAd plugin end to end under Robolectric against a local MockWebServer. Any request
 * under /go/ gets one placement whose material path and type come from the test. The material path
 * itself answers the bytes of a stub PNG with a status the test chooses. Every other request is
 * recorded as a report. start must run first in each test: it starts the server, sets up
 * GameActivity, points XyConfig.BASE_URL at the server, fetches the plugin from SDKManager and
 * begins capturing game events. Tests then issue doCommand calls, wait for the ad screen's intent,
 * build that activity themselves, and check the events and reports.
 */
package com.velreren.sdk.ad;

import static com.velreren.sdk.ad.AdTestHelper.hasEvent;
import static com.velreren.sdk.ad.AdTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bratalin.activity.MyOfferDefaultInterstitialActivity;
import com.bratalin.activity.MyOfferRewardVideoActivity;
import com.bratalin.api.ATInterstitial;
import com.bratalin.api.ATInterstitialAdListener;
import com.bratalin.core.common.xy.XyConfig;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DspAdOwnScreensTest {
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Written from MockWebServer's dispatcher threads while the test thread reads it, hence the
     * copy-on-write list; each entry is the request path, a space, then the request body.
     */
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    /**
     * Game events as raw JSON strings from JavaToGame; copy-on-write so the test can scan the list
     * while entries are still being added.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private DspAd mDspAd;

    @After
    public void tearDown() throws Exception {
        // Each test starts the server in start, so it is shut down after every test to free its
        // port.
        mServer.shutdown();
    }

    /** Starts the app against an ad server whose placement serves material (answered with materialCode). */
    private void start(String material, int materialCode) throws Exception {
        // A relative path resolves against the working directory, so these tests must run with the
        // project root as the current directory.
        byte[] png = Files.readAllBytes(Paths.get("stubs/adserver/material/interstitial.png"));
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Every placement request gets the same answer whatever key follows /go/.
                // material_type is derived from the material path: /m/v.mp4 gives video and
                // /m/i.png gives image.
                if (path.startsWith("/go/")) {
                    return new MockResponse().setBody("{\"code\":200,\"info\":\"ok\",\"data\":{\"UID\":\"t1\",\"id\":\"7\",\"platform\":0,"
                            + "\"url\":\"https://www.example.com/landing\",\"material\":\"" + material + "\",\"material_type\":\""
                            + (material.endsWith("mp4") ? "video" : "image") + "\",\"app_id\":\"\",\"code_id\":\"\"}}");
                }
                // The material is fetched by the path the placement named. Passing 404 as
                // materialCode makes the download fail even though a body is still sent.
                if (path.equals(material)) {
                    return new MockResponse().setResponseCode(materialCode).setBody(new Buffer().write(png));
                }
                // Anything else, such as the /back/?method=... tracking calls, is kept with its
                // body, so hasReport can match text in either the path or the body.
                mReports.add(path + " " + request.getBody().readUtf8());
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        mServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        // Set only after setup, so the ad requests the tests trigger later go to this server.
        XyConfig.BASE_URL = "http://127.0.0.1:" + mServer.getPort();
        mDspAd = (DspAd) SDKManager.getInstance().getISdk("DspAd");
        // Events are captured only from here on, so mEvents.get(0) in a test is the first event
        // after start, not anything sent during setup.
        JavaToGame.setReceiver(mEvents::add);
    }

    /**
     * Substring match over each recorded path-and-body entry.
     */
    private boolean hasReport(String report) {
        return mReports.stream().anyMatch(r -> r.contains(report));
    }

    private Intent nextStarted() {
        // Robolectric removes each intent it returns from its queue, so repeated calls walk
        // through started activities and give null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Robolectric does not launch started activities by itself. This polls started intents,
     * dropping ones for other classes (such as a landing-page view intent), until one names the
     * screen class. It then builds and sets up that activity with the found intent. The
     * one-element array lets the lambda store the match.
     */
    private <T extends Activity> ActivityController<T> waitForScreen(Class<T> screen) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = nextStarted();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(screen, started[0]).setup();
    }

    private View closeControl(Activity screen) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText with the content-description flag matches case-insensitively on
        // substrings; views.get(0) throws when the screen has no such control.
        screen.getWindow().getDecorView().findViewsWithText(views, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.get(0);
    }

    @Test
    public void interstitialShowsTheCachedImageOpensTheLandingPageAndCloses() throws Exception {
        start("/m/i.png", 200);
        mDspAd.doCommand("ad", "loadAndShowInterstitial", new JSONObject("{\"adId\":\"own_i\",\"positionId\":2}"));
        // get() on the set-up controller gives the created, started and resumed screen.
        Activity screen = waitForScreen(MyOfferDefaultInterstitialActivity.class).get();
        assertTrue(hasEvent(mEvents, "ad_showed"));
        // The first captured event must be the show, carrying adType 2 and the ad id and position
        // from the command.
        assertTrue(mEvents.get(0).contains("\"adType\":2,\"adId\":\"own_i\",\"positionId\":2"));

        // The close control's parent's first child is clicked as the ad; that click must start a
        // view intent for the placement's url and send ad_clicked.
        View close = closeControl(screen);
        ((ViewGroup) close.getParent()).getChildAt(0).performClick();
        assertEquals("https://www.example.com/landing", nextStarted().getDataString());
        assertTrue(hasEvent(mEvents, "ad_clicked"));
        close.performClick();
        assertTrue(hasEvent(mEvents, "ad_closed"));
        assertTrue(screen.isFinishing());
        // Waits until exactly five tracking calls have arrived; if a sixth arrives before the wait
        // sees five, the final check in waitFor fails.
        waitFor(() -> mReports.size() == 5);
        for (String method : new String[]{"ad_exposure", "ad_complete", "click_time", "ad_click", "close_time"}) {
            assertTrue(method, hasReport("/back/?method=" + method));
        }

        // A second show with a new id and position checks that the newest event carries the new
        // values, not those of the first ad.
        mDspAd.doCommand("ad", "loadAndShowInterstitial", new JSONObject("{\"adId\":\"own_i2\",\"positionId\":5}"));
        waitForScreen(MyOfferDefaultInterstitialActivity.class);
        assertTrue(mEvents.get(mEvents.size() - 1).contains("\"adType\":2,\"adId\":\"own_i2\",\"positionId\":5"));
    }

    @Test
    public void interstitialMadeWithTheApplicationContextLoads() throws Exception {
        start("/m/i.png", 200);
        List<String> calls = new CopyOnWriteArrayList<>();
        // Built with the application context rather than an activity; the test passes only if
        // onAdLoaded is the single callback, with no onNoAdError.
        new ATInterstitial(RuntimeEnvironment.getApplication(), new ATInterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onNoAdError(String code, String msg) {
                calls.add("error " + msg);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismiss() {
            }
        }).load();
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("loaded"), calls);
    }

    @Test
    public void rewardedVideoPlaysRewardsAtItsEndAndReportsTheSecondsPlayed() throws Exception {
        start("/m/v.mp4", 200);
        // Robolectric's MediaPlayer shadow reports a 5000 ms duration with no preparation delay
        // for every source, so the 5-second idle below reaches the end of the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        mDspAd.doCommand("ad", "loadAndShowVideo", new JSONObject("{\"adId\":\"own_v\",\"positionId\":3}"));
        ActivityController<MyOfferRewardVideoActivity> controller = waitForScreen(MyOfferRewardVideoActivity.class);
        // Runs queued main-looper work so playback starts and the show event is sent before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasEvent(mEvents, "ad_showed"));
        assertTrue(mEvents.get(0).contains("\"adType\":1,\"adId\":\"own_v\",\"positionId\":3"));

        Activity screen = controller.recreate().get(); // a configuration change: one player plays on
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation must leave exactly one fragment on the new screen, not add a second one.
        assertEquals(1, screen.getFragmentManager().getFragments().size());
        // The click walks three levels down from the content view to reach the view it presses; it
        // must open the landing page and send ad_clicked.
        ViewGroup content = screen.findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick(); // the PlayerView
        assertEquals("https://www.example.com/landing", nextStarted().getDataString());
        assertTrue(hasEvent(mEvents, "ad_clicked"));
        // No reward on click; the reward must come only once the clock has advanced the full 5
        // seconds set as the duration.
        assertTrue(!hasEvent(mEvents, "ad_award"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(hasEvent(mEvents, "ad_award"));
        closeControl(screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasEvent(mEvents, "ad_closed"));
        assertTrue(screen.isFinishing());
        // close_time carries the seconds played: 5000 ms of playback gives close_time=5.
        waitFor(() -> hasReport("/back/?method=close_time"));
        assertTrue(hasReport("&close_time=5"));
    }

    @Test
    public void videoThatCannotBeDownloadedSendsAdError() throws Exception {
        // The placement names /m/gone.mp4, which the dispatcher answers with 404, so the video
        // download fails.
        start("/m/gone.mp4", 404);
        mDspAd.doCommand("ad", "loadAndShowVideo", new JSONObject("{\"adId\":\"own_gone\",\"positionId\":3}"));
        waitFor(() -> hasEvent(mEvents, "ad_error"));
        // A failed material download must end with ad_error alone, with no show event.
        assertTrue(!hasEvent(mEvents, "ad_showed"));
    }
}
