/*
 * Supplies the shared base for SDK modules: it keeps the Application and current Activity from
 * lifecycle callbacks, answers game commands with a default reply, looks up its own settings by
 * name, and pushes events to the game through JavaToGame. Subclasses that override
 * onApplicationCreate, onCreate or onDestroy call super, since mApp and mActivity are set and
 * cleared only here. getConfig and sendEvent read the name and module name, which stay null until
 * setName and setModuleName run.
 */
package com.velreren.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.config.EasyConfig;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.manager.PermissionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase extends EasyConfig implements IAppLife, ISdk {
    protected Application mApp;
    protected Activity mSplashActivity;
    protected Activity mActivity;
    protected String mName;
    protected String mModuleName;

    /**
     * getPermissions is a virtual call, so a subclass's override runs here, before that subclass's
     * own field initializers; its result goes to PermissionManager.
     */
    public SdkBase() {
        PermissionManager.getInstance().addPermissions(getPermissions());
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        this.mModuleName = moduleName;
    }

    @Override
    public void onApplicationCreate(Application application) {
        mApp = application;
    }

    @Override
    public void onSplashCreate(Activity activity) {
        mSplashActivity = activity;
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only mApp and mActivity are cleared; mSplashActivity keeps its reference.
     */
    @Override
    public void onDestroy(Activity activity) {
        mApp = null;
        mActivity = null;
    }

    @Override
    public JSONObject doCommand(String module, String cmd, JSONObject jsonObject) throws JSONException {
        JSONObject result = new JSONObject();
        result.putOpt("code", 300);
        return result;
    }

    @Override
    public JSONObject getConfig() {
        return SdkConfig.getInstance().getConfig(getName());
    }

    /**
     * Builds the envelope module, sdkName, eventKey, code, data, errorMsg. putOpt skips null
     * values, so a null errorMsg or data leaves that key out rather than sending null; if a put
     * throws, the partly built object is still sent.
     */
    public void sendEvent(String eventKey, int code, JSONObject paraEventDat, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("module", getModuleName());
            jsonObject.putOpt("sdkName", getName());
            jsonObject.putOpt("eventKey", eventKey);
            jsonObject.putOpt("code", code);
            jsonObject.putOpt("data", paraEventDat);
            jsonObject.putOpt("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JavaToGame.sendToGame(jsonObject);
    }

    /**
     * Null by default; subclasses return a map keyed by permission name, as JiamiDevice does.
     */
    public Map<String, Boolean> getPermissions() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onApplicationAttachContext(Context base) {}

    @Override
    public void onApplicationAttachContextBefore(Context base) {}

    @Override
    public void onApplicationConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onApplicationCreateBefore(Application application) {}

    @Override
    public void onAttachBaseContext(Application application, Context base) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory(Context applicationContext) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onTrimMemory(int level) {}
}
