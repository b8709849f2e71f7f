/*
 * Robolectric tests for fetching videos into OfferResourceManager's cache from a MockWebServer
 * that BASE_URL points at. load starts a download and polls until the shared call list reaches a
 * given total. One test loads the same key twice and expects a single request. The other asks for
 * a second key while the first download is still running.
 */
package com.bratalin.basead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.xy.XyConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferResourceManagerTest {
    /**
     * Callback markers across every load in a test. It is a copy-on-write list so that appends can
     * be read while the poll loop iterates.
     */
    private final List<String> mCalls = new CopyOnWriteArrayList<>();

    private void load(String key, int calls) throws Exception {
        OfferResourceManager.getInstance().loadNetWorkVideo(RuntimeEnvironment.getApplication(), key, new ATCustomLoadListener() {
            @Override
            public void onAdDataLoaded() {
                mCalls.add("data");
            }

            @Override
            public void onAdCacheLoaded() {
                mCalls.add("cache");
            }

            @Override
            public void onAdLoadError(String code, String msg) {
                mCalls.add("error " + msg);
            }
        });
        // Polls at most 200 times, 25 ms apart (about 5 s), idling the main looper each time.
        // calls is a running total over the test, not a per-load count: 2 after the first load, 4
        // after the second. With 0 the loop never runs and load returns at once.
        for (int i = 0; i < 200 && mCalls.size() < calls; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cachedVideoIsFoundAgainWithoutASecondDownload() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("video bytes"));
        server.start();
        XyConfig.BASE_URL = "http://127.0.0.1:" + server.getPort();
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());

        load("/m/cached.mp4", 2);
        load("/m/cached.mp4", 4);
        assertEquals(List.of("data", "cache", "data", "cache"), mCalls);
        // The second load is answered from the cache: both loads report data then cache, but the
        // server saw one request.
        assertEquals(1, server.getRequestCount());
        assertEquals("video bytes", new String(OfferResourceManager.getInstance().getInputStream("/m/cached.mp4").readAllBytes()));
        server.shutdown();
    }

    @Test
    public void aSecondVideoAskedForDuringADownloadFails() throws Exception {
        MockWebServer server = new MockWebServer();
        // The 1 s header delay keeps the first download in progress while the second load starts.
        server.enqueue(new MockResponse().setBody("video bytes").setHeadersDelay(1, TimeUnit.SECONDS));
        server.start();
        XyConfig.BASE_URL = "http://127.0.0.1:" + server.getPort();
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());

        load("/m/first.mp4", 0);
        load("/m/second.mp4", 3);
        // The second key fails at once, so its error comes first; the first download then finishes
        // with data and cache.
        assertEquals(List.of("error 正在下载文件，请稍后", "data", "cache"), mCalls);
        server.shutdown();
    }
}
