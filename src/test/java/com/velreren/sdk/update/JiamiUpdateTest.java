/*
 * Robolectric tests drive the JiamiUpdate SDK only through doCommand("update", …) and watch it
 * through the JSON events it sends to JavaToGame, which are recorded as "eventKey:errorMsg"
 * strings. A MockWebServer serves the bytes of target/app.ap_. Each test queues one response per
 * download request it expects, so getRequestCount shows whether a file was fetched again.
 * Robolectric only queues started services, so waitFor idles the main looper and builds each
 * queued DownloadService, and waitForRow reads a download's status and reason from the Downloads
 * provider.
 */
package com.velreren.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdk.update.providers.DownloadManager;
import com.velreren.sdk.update.providers.downloads.DownloadService;
import com.velreren.sdk.update.providers.downloads.Downloads;
import com.velreren.sdkdemo.GameActivity;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JiamiUpdateTest {
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private final MockWebServer mServer = new MockWebServer();
    private byte[] mApk;
    private String mMd5;
    private String mUrl;
    private ActivityController<GameActivity> mScreen;

    @Before
    public void setUp() throws Exception {
        // These bytes are what the mock server serves and what a finished download must equal byte
        // for byte.
        mApk = Files.readAllBytes(Paths.get("target/app.ap_"));
        // The digest becomes 32 lowercase hex digits. %032x keeps leading zeros, so a digest
        // starting with byte 0x0a gives "0a…", not "a…", and signum 1 keeps a high first bit from
        // making the number negative.
        mMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(mApk)));
        mServer.start();
        mUrl = mServer.url("/app.ap_").toString();
        JavaToGame.setReceiver(json -> {
            try {
                JSONObject event = new JSONObject(json);
                // An event without errorMsg is recorded with an empty suffix, so a finished
                // download matches "update_download_finished:" and an HTTP 500 failure matches
                // "update_download_fail:500".
                mEvents.add(event.getString("eventKey") + ":" + event.optString("errorMsg"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        mScreen = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void downloadsTheNewVersionAndStartsItsInstaller() throws Exception {
        // Sending 1024 bytes per 300 ms keeps the download running long enough for progress
        // events, and for the screen's pause and resume, to come before it ends.
        mServer.enqueue(apk().throttleBody(1024, 300, TimeUnit.MILLISECONDS));
        assertEquals(true, command("download", "url", mUrl, "md5", mMd5));
        waitFor("update_download_progress:");
        mScreen.pause().resume();
        waitFor("update_download_finished:");
        assertEquals("update_download_start:", mEvents.get(0));
        assertEquals(true, command("isDidDownload"));
        String path = (String) command("getDownloadedPath", "url", mUrl, "md5", mMd5);
        assertArrayEquals(mApk, Files.readAllBytes(Paths.get(path)));

        assertEquals(true, command("install"));
        Intent intent;
        // Other activities may have been started first, and the loop skips them. If no ACTION_VIEW
        // intent was started, getNextStartedActivity gives null and the test fails on it.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        // The installer gets a content URI of the update file provider whose file name is the MD5
        // followed by the served name.
        assertEquals("content://com.yqnyhy.yqny.update.fileprovider/update/" + mMd5 + "app.ap_", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        mScreen.pause().stop().destroy();
    }

    @Test
    public void aFileOfAnotherMd5IsNotInstalledButDownloadedAgain() throws Exception {
        // The second response is for the new download that install starts when no verified file
        // exists.
        mServer.enqueue(apk());
        mServer.enqueue(apk());
        String otherMd5 = "0123456789abcdef0123456789abcdef";
        command("download", "url", mUrl, "md5", otherMd5);
        waitFor("update_download_finished:");
        // The served file does not have otherMd5, so the finished download yields no path for it.
        assertEquals("", command("getDownloadedPath", "url", mUrl, "md5", otherMd5));

        mEvents.clear();
        assertEquals(false, command("install"));
        assertEquals("update_download_start:", mEvents.get(0));
        waitFor("update_download_finished:");
        assertEquals(2, mServer.getRequestCount());
    }

    @Test
    public void aPausedDownloadIsResumedByItsStoredIdAfterARestart() throws Exception {
        // The throttled first response lets the pause land mid-download, and the second one serves
        // the request made after the restart.
        mServer.enqueue(apk().throttleBody(512, 300, TimeUnit.MILLISECONDS));
        mServer.enqueue(apk());
        command("download", "url", mUrl, "md5", mMd5);
        waitFor("update_download_progress:");
        command("pauseDownload");
        waitFor("update_download_pause:");
        waitForRow(1, DownloadManager.STATUS_PAUSED, DownloadManager.PAUSED_UNKNOWN);

        // A second GameActivity stands for a restart. The same url and MD5 reuse download row 1
        // rather than adding a row, as the checks below show.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(true, command("download", "url", mUrl, "md5", mMd5));
        waitFor("update_download_finished:");
        waitForRow(1, DownloadManager.STATUS_SUCCESSFUL, 0);
        assertEquals(2, mServer.getRequestCount());
    }

    @Test
    public void theServiceKeepsStatusAndReasonOfAFailedOrWaitingDownload() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        command("download", "url", mUrl, "md5", mMd5);
        waitFor("update_download_fail:500");
        // A failed download keeps the HTTP code as its reason.
        waitForRow(1, DownloadManager.STATUS_FAILED, 500);

        // wifi only, on mobile: it waits for the network, and goes on on wifi
        mServer.enqueue(apk());
        command("setWifiOnlyDownload", "value", true);
        command("download", "url", mUrl, "md5", mMd5);
        waitFor("update_download_pause:");
        // The failed row 1 stays, so this second download gets row 2.
        waitForRow(2, DownloadManager.STATUS_PAUSED, DownloadManager.PAUSED_WAITING_FOR_NETWORK);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        command("resumeDownload");
        waitFor("update_download_finished:");
    }

    private MockResponse apk() {
        return new MockResponse().setBody(new Buffer().write(mApk));
    }

    /**
     * Arguments are key, value pairs that are put into the command's data. The response must have
     * code 200, and its result.value is returned, or null when it is absent.
     */
    private Object command(String cmd, Object... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        JSONObject result = SDKManager.getInstance().getISdk("JiamiUpdate").doCommand("update", cmd, data);
        assertEquals(200, result.getInt("code"));
        return result.getJSONObject("result").opt("value");
    }

    // Lets the main looper run and starts the services the app started, until the event comes
    private void waitFor(String event) throws Exception {
        // The loop runs up to 500 rounds of 20 ms, about 10 s. Each round also starts the services
        // queued since the last round, so a download started by a command runs here.
        for (int i = 0; i < 500 && !mEvents.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
        assertTrue(event + " not in " + mEvents, mEvents.contains(event));
    }

    private void waitForRow(long id, int status, int reason) throws Exception {
        String row = "";
        // This polls the same way until the row's status and reason, joined as "status/reason",
        // match.
        for (int i = 0; i < 500 && !row.equals(status + "/" + reason); i++) {
            Thread.sleep(20);
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Downloads.CONTENT_URI, null,
                    DownloadManager.COLUMN_ID + "=" + id, null, null);
            cursor.moveToFirst();
            row = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) + "/"
                    + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            cursor.close();
        }
        assertEquals(status + "/" + reason, row);
    }
}
