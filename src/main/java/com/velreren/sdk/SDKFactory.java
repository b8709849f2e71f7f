package com.velreren.sdk;

import com.velreren.sdk.ad.DspAd;
import com.velreren.sdk.auth.JiamiAuth;
import com.velreren.sdk.base.SdkBase;
import com.velreren.sdk.device.JiamiDevice;
import com.velreren.sdk.manager.SDKManager;

public class SDKFactory {

    public static void init() {
        register(new JiamiAuth(), "JiamiAuth", "auth");
        register(new JiamiDevice(), "JiamiDevice", "device");
        register(new DspAd(), "DspAd", "ad");
    }

    private static void register(SdkBase sdk, String name, String moduleName) {
        sdk.setName(name);
        sdk.setModuleName(moduleName);
        SDKManager.getInstance().addISdk(sdk);
    }
}
