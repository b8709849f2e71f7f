/*
 * Robolectric tests for the default interstitial activity, checking which listener callbacks it
 * makes and that it unregisters its listener. open registers a recording listener under the
 * material path, then launches the activity with url, id and material extras. One test caches an
 * image under that path and backs out of the screen; the other opens a path that was never cached.
 */
package com.bratalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bratalin.basead.OfferResourceManager;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.listeners.AdEventMessager;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyOfferDefaultInterstitialActivityTest {
    /**
     * Names of listener methods in call order, shared by open's proxy and the assertions.
     */
    private final List<String> mCalls = new ArrayList<>();

    private ActivityController<MyOfferDefaultInterstitialActivity> open(String material) {
        // A dynamic proxy implements every method of the listener interface by recording the
        // method's name and returning null.
        AdEventMessager.getInstance().setListener(material, (AdEventMessager.OnInterstitialEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AdEventMessager.OnInterstitialEventListener.class},
                (proxy, method, args) -> {
                    mCalls.add(method.getName());
                    return null;
                }));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOfferDefaultInterstitialActivity.class)
                .putExtra("url", "https://www.example.com/landing").putExtra("id", "7").putExtra("material", material);
        // setup drives the activity through create, start and resume, so callbacks made while
        // showing are already recorded when it returns.
        return Robolectric.buildActivity(MyOfferDefaultInterstitialActivity.class, intent).setup();
    }

    @Test
    public void backClosesAndDestroyUnregistersTheListener() throws Exception {
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The fixture is read from a path relative to the test's working directory.
        OfferResourceManager.getInstance().writeToDiskLruCache("/m/shown.png",
                Files.newInputStream(Paths.get("stubs/adserver/material/interstitial.png")));
        ActivityController<MyOfferDefaultInterstitialActivity> screen = open("/m/shown.png");
        screen.get().onBackPressed();
        // A back press closes the end card after the show start and asks the activity to finish.
        assertEquals(List.of("onStartShow", "onCloseEndCard"), mCalls);
        assertTrue(screen.get().isFinishing());
        // The listener is removed only once destroy has run, which the next assertion checks by
        // the material key.
        screen.pause().stop().destroy();
        assertNull(AdEventMessager.getInstance().getListener("/m/shown.png"));
    }

    @Test
    public void imageNotCachedIsAShowError() {
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        ActivityController<MyOfferDefaultInterstitialActivity> screen = open("/m/missing.png");
        // With no cached image, a show error is the only callback.
        assertEquals(List.of("onShowError"), mCalls);
        assertTrue(screen.get().isFinishing());
    }
}
