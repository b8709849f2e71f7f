package com.velreren.sdk.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ad tests' waiting: the ad server answers on OkHttp's threads, the ad SDK goes on on the main looper
 */
class AdTestHelper {

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds), running queued main-looper work
     * between polls, then fails if still not done.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static boolean hasEvent(List<String> events, String key) {
        return events.stream().anyMatch(e -> e.contains("\"eventKey\":\"" + key + "\""));
    }
}
