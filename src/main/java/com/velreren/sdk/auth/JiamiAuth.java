/*
 * Login provider that needs no external account. It marks itself initialised in onCreate, and each
 * login succeeds at once with a user id from UUID.getUUID for the current activity, followed by a
 * 200 login result.
 */
package com.velreren.sdk.auth;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.velreren.utils.UUID;

import java.util.HashMap;
import java.util.Map;

public class JiamiAuth extends AuthBase {
    private static final String TAG = JiamiAuth.class.getSimpleName();

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        mAuthStatus = AuthStatus.InitSuccess;
    }

    @Override
    public void login(int authType) {
        Log.i(TAG, "login");
        // State is set before onLoginResult, so the event's snapshot already carries the new
        // status and user id.
        super.login(authType);

        mAuthStatus = AuthStatus.LoginSuccess;
        mIsWaitAuth = false;
        mUserId = UUID.getUUID(mActivity);
        mNickname = null;
        mHeadUrl = null;
        onLoginResult(200, "");
    }

    /**
     * Lists phone state and both external storage permissions, each flagged true.
     */
    @Override
    public Map<String, Boolean> getPermissions() {
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE, true);
        permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        return permissions;
    }
}
