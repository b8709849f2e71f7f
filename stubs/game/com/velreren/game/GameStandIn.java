// Stand-in for the game: boots the app under Robolectric as Android would (Application, launcher Activity),
// registers with JavaToGame and prints every event, runs a JSON-lines file of commands and prints each result,
// starts the activities and services the app asked Android to start, and closes the launcher screen at the end.
package com.velreren.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.velreren.adserver.AdServer;
import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdkdemo.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameStandIn {
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    @Test
    public void play() throws Exception {
        JavaToGame.setReceiver(json -> System.out.println("[event] " + json));
        // Robolectric's MediaPlayer plays no file: every video lasts 5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AdServer adServer = AdServer.start(SdkConfig.getInstance().getConfig("DspAd").optString("baseUrl"));
        mScreens.add(Robolectric.buildActivity(GameActivity.class).setup());
        String commands = System.getProperty("game.commands", "stubs/game/commands.jsonl");
        for (String line : Files.readAllLines(Paths.get(commands))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("[game] " + line);
            JSONObject command = new JSONObject(line);
            if (command.has("wait")) {
                waitFor(command.getLong("wait"));
            } else if (command.has("back")) {
                back();
            } else if (command.has("pause")) {
                mScreens.get(0).pause();
                waitFor(command.getLong("pause"));
                mScreens.get(0).resume();
            } else {
                JSONObject data = command.optJSONObject("data");
                JSONObject result = SDKManager.getInstance().getISdk(command.getString("sdk"))
                        .doCommand(command.getString("module"), command.getString("cmd"), data == null ? new JSONObject() : data);
                System.out.println("[result] " + result);
            }
            shadowOf(Looper.getMainLooper()).idle();
            startWhatTheAppStarted();
        }
        System.out.println("[android] closed " + GameActivity.class.getName());
        mScreens.get(0).pause().stop().destroy();
        adServer.stop();
    }

    private void waitFor(long ms) throws Exception {
        for (long passed = 0; passed < ms; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startWhatTheAppStarted();
        }
    }

    private void back() {
        ActivityController<? extends Activity> screen = mScreens.get(mScreens.size() - 1);
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        closeFinished();
    }

    private void closeFinished() {
        // The loop stops above index 0, so the launcher screen is never closed here even when it
        // is finishing. Android would destroy any finishing activity.
        for (int i = mScreens.size() - 1; i > 0; i--) {
            if (mScreens.get(i).get().isFinishing()) {
                System.out.println("[android] closed " + mScreens.get(i).get().getClass().getName());
                mScreens.remove(i).pause().stop().destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startWhatTheAppStarted() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            Class<?> cls = appClass(intent);
            System.out.println("[android] started activity " + intent);
            if (cls != null) {
                mScreens.add(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup());
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            Class<?> cls = appClass(intent);
            System.out.println("[android] started service " + intent);
            if (cls != null) {
                // Each start builds and creates a new service with startId 1. Android reuses a
                // running service and gives each start a new id.
                Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
            }
        }
        closeFinished();
    }

    private Class<?> appClass(Intent intent) {
        // Intents without a component are dropped after printing. Android would also resolve such
        // implicit intents through intent filters.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
