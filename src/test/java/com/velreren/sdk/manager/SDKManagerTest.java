/*
 * Checks SDKManager's name registry and the config lookups plugins use. addISdk must ignore a
 * second plugin under a name that is already registered. The fallbacks for an unknown plugin name
 * or key are empty strings or null.
 */
package com.velreren.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.velreren.sdk.auth.JiamiAuth;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    @Test
    public void aSecondSdkOfOneNameIsIgnored() {
        ISdk first = SDKManager.getInstance().getISdk("JiamiAuth");
        JiamiAuth second = new JiamiAuth();
        second.setName("JiamiAuth");
        SDKManager.getInstance().addISdk(second);
        // The manager still returns the first instance; the duplicate is dropped rather than
        // replacing it.
        assertSame(first, SDKManager.getInstance().getISdk("JiamiAuth"));
    }

    @Test
    public void configLookupsWithAMissingSdkOrKey() {
        JiamiAuth unknown = new JiamiAuth();
        unknown.setName("NoSuchSdk");
        // A plugin whose name has no config section gets a null config, an empty UUID prefix and a
        // null PAY_CODE.
        assertNull(unknown.getConfig());
        assertEquals("", unknown.getUUIDPrefix());
        assertNull(unknown.getConfigJSON("PAY_CODE"));

        JiamiAuth auth = (JiamiAuth) SDKManager.getInstance().getISdk("JiamiAuth");
        assertEquals("jiami_", auth.getUUIDPrefix());
        // Missing keys in a known plugin or the game config give an empty string, not null.
        assertEquals("", auth.getConfigString("noSuchKey"));
        assertEquals("1001", SdkConfig.getInstance().getGameConfig("channelId"));
        assertEquals("", SdkConfig.getInstance().getGameConfig("noSuchKey"));
    }
}
