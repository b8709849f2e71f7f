/*
 * Names an SDK module, runs its JSON commands chosen by module and command name, and exposes its
 * config.
 */
package com.velreren.sdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public interface ISdk {

    String getName();

    String getModuleName();

    JSONObject doCommand(String module, String cmd, JSONObject data) throws JSONException;

    JSONObject getConfig();
}
