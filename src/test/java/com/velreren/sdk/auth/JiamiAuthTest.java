/*
 * Tests the JiamiAuth plugin's login, which answers with an id stored in an INSTALLATION file,
 * along with its other auth commands. Before each test, setUp clears UUID's static fields so the
 * run behaves like a fresh process. It then captures game events as parsed JSON, sets up
 * GameActivity and takes the plugin from SDKManager. login() checks the synchronous 200 answer and
 * the single auth_login_result event, and returns that event's data.
 */
package com.velreren.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;
import com.velreren.utils.DeviceUtils;
import com.velreren.utils.UUID;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JiamiAuthTest {
    private final List<JSONObject> mEvents = new ArrayList<>();
    private ISdk mAuth;

    @Before
    public void setUp() {
        // Cleared before the activity is set up, so an id from an earlier test cannot leak in
        // through memory.
        newProcess();
        JavaToGame.setReceiver(json -> {
            try {
                mEvents.add(new JSONObject(json));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Robolectric.buildActivity(GameActivity.class).setup();
        mAuth = SDKManager.getInstance().getISdk("JiamiAuth");
    }

    // UUID keeps the id in memory for the life of the process
    private static void newProcess() {
        // Only the static fields are cleared; INSTALLATION files written earlier stay on disk,
        // which uuidIsKeptAcrossStarts relies on.
        ReflectionHelpers.setStaticField(UUID.class, "_UUID", null);
        ReflectionHelpers.setStaticField(UUID.class, "_saveUUID", null);
    }

    private JSONObject login() throws Exception {
        // Cleared first so that get(0) is this login's event.
        mEvents.clear();
        assertEquals(200, mAuth.doCommand("auth", "login", new JSONObject("{\"authType\":0}")).getInt("code"));
        JSONObject event = mEvents.get(0);
        assertEquals("auth_login_result", event.getString("eventKey"));
        assertEquals(200, event.getInt("code"));
        return event.getJSONObject("data");
    }

    private static File installation(String dir) {
        return new File(dir, "INSTALLATION");
    }

    @Test
    public void loginAnswersTheDeviceUuid() throws Exception {
        JSONObject info = login();
        String saved = new String(Files.readAllBytes(installation(
                DeviceUtils.getUserDataSavePath(RuntimeEnvironment.getApplication())).toPath()));
        // The saved file holds jiamih5_ plus the userId, while the uuid in the event uses the
        // plugin's jiami_ prefix.
        assertEquals("jiamih5_" + info.getString("userId"), saved);
        assertEquals("jiami_" + info.getString("userId"), info.getString("uuid"));

        JSONObject authInfo = mAuth.doCommand("auth", "getAuthInfo", new JSONObject()).getJSONObject("result");
        assertEquals(AuthBase.AuthStatus.LoginSuccess.getIndex(), authInfo.getInt("authStatus"));
        assertEquals(info.getString("userId"), authInfo.getString("userId"));
        // logout and isSupportRealName both answer false; an unknown command answers code 300.
        assertEquals(false, mAuth.doCommand("auth", "logout", new JSONObject()).getJSONObject("result").get("value"));
        assertEquals(false, mAuth.doCommand("auth", "isSupportRealName", new JSONObject()).getJSONObject("result").get("value"));
        assertEquals(300, mAuth.doCommand("auth", "noSuchCommand", new JSONObject()).getInt("code"));

        mEvents.clear();
        mAuth.doCommand("auth", "requestRealNameInfo", new JSONObject());
        assertEquals("auth_real_name_info", mEvents.get(0).getString("eventKey"));
        // The real-name request answers through an event with code 500.
        assertEquals(500, mEvents.get(0).getInt("code"));
    }

    @Test
    public void uuidIsKeptAcrossStarts() throws Exception {
        String first = login().getString("userId");
        newProcess();
        // A second GameActivity setup after clearing the statics must give back the same userId.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(first, login().getString("userId"));
    }

    @Test
    public void savedCopyIsTakenWithItsH5PrefixStripped() throws Exception {
        String copyPath = DeviceUtils.getUserDataCopyPath(RuntimeEnvironment.getApplication());
        // Writes an id only into the copy path, with the h5 prefix. Login must return it without
        // the prefix, abc-123, and write the prefixed form to the save path.
        Files.write(installation(copyPath).toPath(), "jiamih5_abc-123".getBytes());
        newProcess();

        assertEquals("abc-123", login().getString("userId"));
        File saved = installation(DeviceUtils.getUserDataSavePath(RuntimeEnvironment.getApplication()));
        assertEquals("jiamih5_abc-123", new String(Files.readAllBytes(saved.toPath())));
        assertFalse(UUID.getSaveUDID(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
