/*
 * Robolectric test of ImagerUrlLoader downloading an image from a MockWebServer into the resource
 * disk cache. load turns the callback into a string, "ok" or the failure reason, so the test can
 * assert on it directly.
 */
package com.bratalin.core.common.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.FileUtil;
import com.bratalin.core.common.xy.XyConfig;

import java.io.FileInputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagerUrlLoaderTest {

    private String load(String url) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        ImagerUrlLoader.getInstance().loadNetworkImage(new ResourceEntry(1, url), new ImagerUrlLoader.HttpLoadListener() {
            @Override
            public void onLoadSuccess(ResourceEntry entry) {
                result.complete("ok");
            }

            @Override
            public void onLoadFail(ResourceEntry entry, String reason) {
                result.complete(reason);
            }
        });
        // Waits at most 10 s; a callback that never comes ends in a TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aDownloadedMaterialIsFoundAgainByItsKey() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in enqueue order: the first request gets the image body, the second
        // a 404.
        server.enqueue(new MockResponse().setBody("image bytes"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        XyConfig.BASE_URL = "http://127.0.0.1:" + server.getPort();
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        ResourceDiskCacheManager cache = ResourceDiskCacheManager.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("ok", load("/m/a.png"));
        // Entries are stored under the type number given to ResourceEntry plus a hashed key, so
        // a.png is found under type 1 but not under type 2.
        try (FileInputStream in = cache.getFileInputStream(1, FileUtil.hashKeyForDisk("/m/a.png"))) {
            assertArrayEquals("image bytes".getBytes(), in.readAllBytes());
        }
        assertNull(cache.getFileInputStream(2, FileUtil.hashKeyForDisk("/m/a.png")));

        // The 404 yields a failure reason with the expected prefix and leaves no cache entry.
        assertTrue(load("/m/missing.png").startsWith("网络下载文件失败"));
        assertNull(cache.getFileInputStream(1, FileUtil.hashKeyForDisk("/m/missing.png")));
        server.shutdown();
    }
}
