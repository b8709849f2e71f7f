/*
 * Keeps a process-wide registry of SDK modules keyed by name and forwards every Application and
 * Activity lifecycle callback to them. The first getInstance call creates the instance and then
 * runs the static no-argument init method of com.velreren.sdk.SDKFactory by reflection. Modules
 * extending SdkBase receive all IAppLife callbacks, while SdkNoLife modules are only stored so
 * they can be looked up by name. onCreate and onSplashCreate also remember the activity they are
 * given, and onApplicationCreate calls MiitUtils.initMiit before notifying modules.
 */
package com.velreren.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velreren.sdk.base.IAppLife;
import com.velreren.sdk.base.ISdk;
import com.velreren.sdk.base.SdkBase;
import com.velreren.sdk.base.SdkNoLife;
import com.velreren.utils.DLog;
import com.velreren.utils.MiitUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SDKManager implements IAppLife {

    private final static String TAG = SDKManager.class.getSimpleName();

    public static final String SDK_SHARED_PREFERENCES = "jm_sdk_manager";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SDKManager sInstance = null;
    /**
     * Modules that receive lifecycle callbacks; because this is a HashMap, modules are called in
     * hash iteration order, not registration order.
     */
    private Map<String, SdkBase> mSdks = new HashMap<>();
    /**
     * Modules stored for lookup only; no lifecycle callback ever reaches them.
     */
    private Map<String, SdkNoLife> mSdkNoLifes = new HashMap<>();

    /**
     * Set by onCreate and returned by getCurActivity; null until the first onCreate.
     */
    private Activity mActivity;
    /**
     * Set by onSplashCreate.
     */
    private Activity mSplashActivity;

    private SDKManager() {}

    public static SDKManager getInstance() {
        if (null == sInstance) {
            sInstance = new SDKManager();
            // sInstance is assigned before init runs, so a getInstance call made from inside the
            // factory's init returns this same instance instead of building another.
            sInstance.init();
        }
        return sInstance;
    }

    private void init() {
        DLog.e(TAG,"new");
        // Each checked reflection exception is printed and swallowed, so the manager is still
        // returned with whatever modules were added before a failure; an exception thrown inside
        // the factory's init arrives wrapped as InvocationTargetException.
        try {
            Class<?> clazz = Class.forName("com.velreren.sdk.SDKFactory");
            Method initMethod = clazz.getMethod("init");
            // invoke with a null receiver only works because init is expected to be static.
            initMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        DLog.e(TAG,"int  success");

    }

    /**
     * Checks the lifecycle map first, then the lookup-only map; returns null when the name is in
     * neither.
     */
    public ISdk getISdk(String sdkName) {
        SdkBase sdkBase = mSdks.get(sdkName);
        if (null != sdkBase) return sdkBase;
        return mSdkNoLifes.get(sdkName);
    }

    public SdkBase getSdk(String sdkName) {
        return mSdks.get(sdkName);
    }

    /**
     * The first module registered under a name wins and later ones with that name are ignored; an
     * ISdk that is neither SdkBase nor SdkNoLife is dropped without notice.
     */
    public void addISdk(ISdk sdk) {
        if (null == getISdk(sdk.getName())) {
            if (sdk instanceof SdkBase) {
                mSdks.put(sdk.getName(), (SdkBase) sdk);
            } else if (sdk instanceof SdkNoLife) {
                mSdkNoLifes.put(sdk.getName(), (SdkNoLife) sdk);
            }
        }
    }

    public Activity getCurActivity() {
        return mActivity;
    }

    @Override
    public void onApplicationAttachContextBefore(Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationAttachContextBefore(context);
        }
    }

    @Override
    public void onApplicationAttachContext(Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationAttachContext(context);
        }
    }

    @Override
    public void onApplicationCreateBefore(Application application) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationCreateBefore(application);
        }
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onAttachBaseContext(application,context);
        }
    }

    @Override
    public void onLowMemory(Context context) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onLowMemory(context);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onTrimMemory(level);
        }
    }

    @Override
    public void onApplicationConfigurationChanged(Configuration configuration) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationConfigurationChanged(configuration);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // MIIT setup runs before any module's onApplicationCreate.
        MiitUtils.initMiit(application);
        for (SdkBase sdk : mSdks.values()) {
            sdk.onApplicationCreate(application);
        }
    }

    @Override
    public void onSplashCreate(Activity act) {
        // Stored before modules are notified.
        this.mSplashActivity = act;
        for (SdkBase sdk : mSdks.values()) {
            sdk.onSplashCreate(act);
        }
    }

    @Override
    public void onCreate(Activity act) {
        // Stored before modules are notified, so a module calling getCurActivity from its own
        // onCreate already gets this activity.
        this.mActivity = act;
        for (SdkBase sdk : mSdks.values()) {
            sdk.onCreate(act);
        }
    }

    @Override
    public void onStart(Activity act) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onStart(act);
        }
    }

    @Override
    public void onResume(Activity act) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onResume(act);
        }
    }

    @Override
    public void onPause(Activity act) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onPause(act);
        }
    }

    @Override
    public void onRestart(Activity act) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onRestart(act);
        }
    }

    @Override
    public void onStop(Activity act) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onStop(act);
        }
    }

    @Override
    public void onDestroy(Activity act) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onDestroy(act);
        }
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onNewIntent(act,intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request-code filtering happens here, so every lifecycle module receives every result.
        for (SdkBase sdk : mSdks.values()) {
            sdk.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (SdkBase sdk : mSdks.values()) {
            sdk.onConfigurationChanged(newConfig);
        }
    }
}
