/*
 * Sends events to the game layer as JSON strings. sendToGame serialises and logs the object, then
 * hands it to the one registered GameReceiver. Events sent while no receiver is set are dropped,
 * and setReceiver replaces any earlier receiver.
 */
package com.velreren.bridge;

import com.velreren.utils.DLog;

import org.json.JSONObject;

public class JavaToGame {
    private static final String TAG = JavaToGame.class.getSimpleName();

    public interface GameReceiver {
        void onGameEvent(String json);
    }

    private static GameReceiver sReceiver = null;

    public static void setReceiver(GameReceiver receiver) {
        sReceiver = receiver;
    }

    public static void sendToGame(JSONObject jsonObject) {
        String json = jsonObject.toString();
        DLog.e(TAG, json);
        if (sReceiver != null) {
            sReceiver.onGameEvent(json);
        }
    }
}
