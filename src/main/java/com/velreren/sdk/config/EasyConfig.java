/*
 * Base for config holders: subclasses supply a JSON object, and these helpers read one key from
 * it, giving an empty string or null when there is no config.
 */
package com.velreren.sdk.config;

import org.json.JSONObject;

public abstract class EasyConfig {

    public abstract JSONObject getConfig();

    public String getConfigString(String key) {
        JSONObject config = getConfig();
        if (config == null) {
            return "";
        }
        return config.optString(key);
    }

    public JSONObject getConfigJSON(String key) {
        JSONObject config = getConfig();
        if (config == null) {
            return null;
        }
        return config.optJSONObject(key);
    }
}
