/*
 * Robolectric tests for XyAdManager turning the ad server's JSON answer into
 * ATMediationRequestInfo, and for that info reaching an adapter. Each test points BASE_URL at a
 * MockWebServer, enqueues one response per load and waits for either onSuccessful or onFailure.
 * The platform number in the answer picks the adapter class and decides which fields go into the
 * request map. Unknown platforms, server error codes, HTTP errors and unparsable bodies all come
 * back as failure messages.
 */
package com.bratalin.core.common.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bratalin.core.api.ATBaseAdAdapter;
import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.api.ATMediationRequestInfo;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.CustomAdapterFactory;
import com.bratalin.splashed.unitgroup.api.CustomSplashAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XyAdManagerTest {
    /**
     * Body of the data object; %d takes the platform number and every other field is fixed.
     */
    private static final String DATA = "{\"UID\":\"t1\",\"id\":\"101\",\"platform\":%d,\"url\":\"https://www.example.com/landing\","
            + "\"material\":\"/m/splash.png\",\"material_type\":\"image\",\"app_id\":\"app1\",\"code_id\":\"code1\"}";
    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        mServer.start();
        XyConfig.BASE_URL = "http://127.0.0.1:" + mServer.getPort();
        XyConfig.BASE_SPLASH_K = "own_splash";
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /** The placement's answer: the request info, or the failure's message. */
    private Object loadSplash(MockResponse response) throws Exception {
        return load(response, false);
    }

    /**
     * Enqueues the response before starting the load, so the request the load sends receives it.
     * Success completes the future with the info and failure with the message; the wait is at most
     * 10 s.
     */
    private Object load(MockResponse response, boolean rewardVideo) throws Exception {
        mServer.enqueue(response);
        CompletableFuture<Object> result = new CompletableFuture<>();
        XyAdManager.loadAdCallback callback = new XyAdManager.loadAdCallback() {
            @Override
            public void onSuccessful(ATMediationRequestInfo info) {
                result.complete(info);
            }

            @Override
            public void onFailure(String e) {
                result.complete(e);
            }
        };
        if (rewardVideo) {
            XyAdManager.getInstance().loadRewardVideoAd(callback);
        } else {
            XyAdManager.getInstance().loadSplashAd(callback);
        }
        return result.get(10, TimeUnit.SECONDS);
    }

    private static MockResponse answer(int platform) {
        // Wraps the data in the envelope a successful answer has: code 200 and an info string.
        return new MockResponse().setBody("{\"code\":200,\"info\":\"ok\",\"data\":" + String.format(DATA, platform) + "}");
    }

    private Object loadSplash(int platform) throws Exception {
        return loadSplash(answer(platform));
    }

    /**
     * Records what loadCustomNetworkAd receives, including mLoadListener as it stands at that
     * call; the other members are empty overrides.
     */
    public static class RecordingSplashAdapter extends CustomSplashAdapter {
        Map<String, Object> mRequestMap;
        Map<String, Object> mLocalMap;
        ATCustomLoadListener mListener;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
            mRequestMap = requestMap;
            mLocalMap = localMap;
            mListener = mLoadListener;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
        }

        @Override
        public boolean isAdReady() {
            return false;
        }

        @Override
        public void destory() {
        }

        @Override
        public String getNetworkName() {
            return null;
        }

        @Override
        public String getNetworkPlacementId() {
            return null;
        }

        @Override
        public String getNetworkSDKVersion() {
            return null;
        }
    }

    @Test
    public void theServersAnswerReachesTheAdapterAsItsRequestMap() throws Exception {
        // Platform 0 maps to the own-offer splash adapter. The code id comes from the answer's
        // UID, not from its code_id.
        ATMediationRequestInfo own = (ATMediationRequestInfo) loadSplash(0);
        assertEquals("com.bratalin.myoffer.splash.MyOfferSplashAdapter", own.getClassName());
        assertEquals("t1", own.getCodeId());
        assertEquals("101", own.getId());
        // takeRequest returns the first request recorded, which here is the splash load.
        assertEquals("POST", mServer.takeRequest().getMethod());

        // The factory builds the adapter from its class name. internalLoad must set mLoadListener
        // before calling loadCustomNetworkAd, which the listener assertion below checks.
        ATBaseAdAdapter adapter = CustomAdapterFactory.create(RecordingSplashAdapter.class.getName());
        Map<String, Object> localMap = new HashMap<>();
        ATCustomLoadListener listener = new ATCustomLoadListener() {
            public void onAdDataLoaded() {
            }

            public void onAdCacheLoaded() {
            }

            public void onAdLoadError(String errorCode, String errorMsg) {
            }
        };
        adapter.internalLoad(RuntimeEnvironment.getApplication(), own.getRequestParamMap(), localMap, listener);
        RecordingSplashAdapter recording = (RecordingSplashAdapter) adapter;
        Map<String, Object> expected = new HashMap<>();
        expected.put("app_id", "app1");
        // code_id from the answer arrives as slot_id.
        expected.put("slot_id", "code1");
        expected.put("url", "https://www.example.com/landing");
        expected.put("id", "101");
        expected.put("material", "/m/splash.png");
        assertEquals(expected, recording.mRequestMap);
        // The local map and the listener are passed through as the same objects, not as copies.
        assertSame(localMap, recording.mLocalMap);
        assertSame(listener, recording.mListener);

        ATMediationRequestInfo gdt = (ATMediationRequestInfo) loadSplash(2);
        // Platform 2 keeps only app_id and slot_id in its request map, so expected is cut down to
        // those two keys in place.
        expected.keySet().retainAll(java.util.Arrays.asList("app_id", "slot_id"));
        assertEquals(expected, gdt.getRequestParamMap());
        assertEquals("com.bratalin.network_china_adapter.gdt.GDTATSplashAdapter", gdt.getClassName());
    }

    @Test
    public void failuresCarryTheServersReason() throws Exception {
        // A non-200 code in the body fails with the body's info text.
        assertEquals("unknown placement", loadSplash(new MockResponse().setBody("{\"code\":404,\"info\":\"unknown placement\",\"data\":null}")));
        // An HTTP 500 fails with a message containing the status code.
        assertTrue(((String) loadSplash(new MockResponse().setResponseCode(500))).contains("code:500"));
        // Platform 9 matches no adapter and fails with the same message for splash and
        // reward-video loads alike.
        assertEquals("请求广告返回的平台没有匹配值", loadSplash(9));
        assertEquals("请求广告返回的平台没有匹配值", load(answer(9), true));
        // A body of null fails with a parse message.
        assertTrue(((String) loadSplash(new MockResponse().setBody("null"))).contains("无法解析"));
    }
}
