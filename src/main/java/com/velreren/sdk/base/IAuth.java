/*
 * Login, logout, auth info and real-name verification operations that an auth module implements.
 */
package com.velreren.sdk.base;

import org.json.JSONObject;

public interface IAuth {

    void login(int authType);

    boolean logout();

    JSONObject getAuthInfo();

    boolean isSupportRealName();

    void requestRealNameInfo();

    boolean isSupportOpenRealNameAlert();

    boolean openRealNameAlert();
}
