/*
 * Tests JiamiPay's order ids and payment results. The BillingService answer is set per test and
 * reset to FAILED afterwards. setUp captures raw event strings, sets up GameActivity, takes the
 * plugin and clears any setup events. pay() requires that no event arrives before the main looper
 * runs, so results are delivered later on the looper; it then idles the looper.
 */
package com.velreren.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.billing.BillingService;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JiamiPayTest {
    private final List<String> mEvents = new ArrayList<>();
    private ISdk mPay;

    @Before
    public void setUp() {
        JavaToGame.setReceiver(json -> mEvents.add(json));
        Robolectric.buildActivity(GameActivity.class).setup();
        mPay = SDKManager.getInstance().getISdk("JiamiPay");
        mEvents.clear();
    }

    @After
    public void tearDown() {
        // The answer is set through a static call, so it would otherwise carry into the next test.
        BillingService.setAnswer(BillingService.FAILED);
    }

    private JSONObject pay(String orderId) throws Exception {
        JSONObject result = mPay.doCommand("pay", "pay", new JSONObject().put("payType", 2).put("uid", 1)
                .put("price", 600).put("goodsName", "gold").put("orderId", orderId));
        // No result event may arrive before the looper is idled.
        assertTrue(mEvents.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void newOrderIdsThenPayReportsTheBillingAnswer() throws Exception {
        JSONObject data = new JSONObject().put("payType", 2).put("uid", 1).put("gid", 7).put("channelId", 1001);
        String first = mPay.doCommand("pay", "newOrderId", data).getJSONObject("result").getString("value");
        String orderId = mPay.doCommand("pay", "newOrderId", data).getJSONObject("result").getString("value");
        // Two calls with the same data must give different order ids.
        assertNotEquals(first, orderId);

        JSONObject result = pay(orderId);
        assertEquals(200, result.getInt("code"));
        assertTrue(result.getJSONObject("result").getBoolean("value"));
        assertEquals(1, mEvents.size());
        JSONObject event = new JSONObject(mEvents.get(0));
        assertEquals("pay_result", event.getString("eventKey"));
        // With the default FAILED answer the command still returns true, but the event has code
        // 500 and echoes the order id.
        assertEquals(500, event.getInt("code"));
        assertEquals(orderId, event.getJSONObject("data").getString("orderId"));

        // PAID turns the same order into an event with code 200.
        BillingService.setAnswer(BillingService.PAID);
        mEvents.clear();
        pay(orderId);
        event = new JSONObject(mEvents.get(0));
        assertEquals(200, event.getInt("code"));
        assertEquals(orderId, event.getJSONObject("data").getString("orderId"));
    }

    @Test
    public void cancelledPaymentReports201() throws Exception {
        // CANCELLED must give exactly one pay_result event with code 201.
        BillingService.setAnswer(BillingService.CANCELLED);
        pay("o-1");
        assertEquals(1, mEvents.size());
        JSONObject event = new JSONObject(mEvents.get(0));
        assertEquals("pay_result", event.getString("eventKey"));
        assertEquals(201, event.getInt("code"));
    }

    @Test
    public void payCodeMissingFromConfigThrows() throws Exception {
        // A plugin whose name is missing from the config throws IllegalArgumentException naming
        // PAY_CODE, and sends no event even after the looper runs.
        JiamiPay unconfigured = new JiamiPay();
        unconfigured.setName("JiamiPayNotInConfig");
        try {
            unconfigured.pay(2, 1, 0, 600, "gold", "", "o-2");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("PAY_CODE"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.isEmpty());
    }
}
