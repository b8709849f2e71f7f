/*
 * Loads sdk_config.json from the app's assets into one shared JSON object, then serves each SDK's
 * section by name and string values from the game section. Until load succeeds the config is an
 * empty object, so lookups return null or an empty string rather than throwing.
 */
package com.velreren.sdk.config;

import android.content.Context;

import com.velreren.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class SdkConfig {
    private static final String TAG = SdkConfig.class.getSimpleName();
    public static final String CONFIG_FILE = "sdk_config.json";

    private static SdkConfig sInstance = null;
    private JSONObject mConfig = new JSONObject();

    private SdkConfig() {}

    public static SdkConfig getInstance() {
        if (null == sInstance) {
            sInstance = new SdkConfig();
        }
        return sInstance;
    }

    public void load(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // All bytes are gathered before decoding as UTF-8, so a multi-byte character split
            // across two reads still decodes correctly.
            mConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // On a missing file or invalid JSON the earlier config stays in place, so a second
            // load that fails keeps what the first one read.
            DLog.e(TAG, "load " + CONFIG_FILE + " failed: " + e);
        }
    }

    public JSONObject getConfig(String sdkName) {
        // Returns null when the SDK has no section or the section is not a JSON object.
        return mConfig.optJSONObject(sdkName);
    }

    /**
     * A missing game section or key gives an empty string, since optString also returns an empty
     * string for an absent key.
     */
    public String getGameConfig(String key) {
        JSONObject game = mConfig.optJSONObject("game");
        if (game == null) {
            return "";
        }
        return game.optString(key);
    }
}
