/*
 * Robolectric tests of PlayerView's timing: the close control, the reported play second and the
 * completion callback. player wires up a recording listener, loads and starts a material, and
 * idles the main looper once. The shadow media player gives every source a 10000 ms duration, so
 * the timeline is driven by idleFor rather than by playing real media.
 */
package com.bratalin.basead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bratalin.core.common.base.SDKContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    private final List<String> mCalls = new ArrayList<>();

    private PlayerView player(String material) {
        // MediaInfo(10000, 0) means a 10 s duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayerView.OnPlayerListener listener = (PlayerView.OnPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerView.OnPlayerListener.class}, (proxy, method, args) -> {
                    mCalls.add(method.getName());
                    return null;
                });
        PlayerView playerView = new PlayerView(new FrameLayout(RuntimeEnvironment.getApplication()), listener);
        // In the test below, this setting makes the close control appear at 3000 ms.
        playerView.setSetting(1, 3);
        playerView.load(material);
        playerView.start();
        shadowOf(Looper.getMainLooper()).idle();
        return playerView;
    }

    @Test
    public void closeControlShowsOnlyAfterItsTimeAndTheEndIsReported() {
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The 16 zero bytes only make the key present in the cache. Their content does not matter,
        // since the duration comes from the provider set in player.
        OfferResourceManager.getInstance().writeToDiskLruCache("/m/p.mp4", new ByteArrayInputStream(new byte[16]));
        PlayerView playerView = player("/m/p.mp4");
        // Child 1 of the player view is taken as the close control.
        View close = playerView.getChildAt(1);
        assertEquals(List.of("onVideoMute", "onVideoPlayStart"), mCalls);

        // At 2900 ms the control is still hidden and the reported second is 2. 100 ms later, at
        // 3000 ms, it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("2", playerView.getCurrentPlaySecond());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(mCalls.contains("onVideoCloseClick"));

        assertTrue(!mCalls.contains("onVideoPlayCompletion"));
        // Seven more seconds bring playback from 3 s to the 10 s duration, so completion is the
        // last callback and the second reads 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("onVideoPlayCompletion", mCalls.get(mCalls.size() - 1));
        assertEquals("10", playerView.getCurrentPlaySecond());
    }

    @Test
    public void videoNotCachedFailsToShow() {
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        PlayerView playerView = player("/m/never-cached.mp4");
        // An uncached material fails before playback starts, so show-failed is the only callback
        // and the second stays 0.
        assertEquals(List.of("onVideoShowFailed"), mCalls);
        assertEquals("0", playerView.getCurrentPlaySecond());
    }
}
