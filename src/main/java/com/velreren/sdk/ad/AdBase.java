/*
 * Base for ad modules. doCommand routes the "loadAndShowSplash", "loadAndShowVideo" and
 * "loadAndShowInterstitial" commands to overridable methods that here only log. Each call gets
 * adId, positionId and extraData from the payload. The class is also its own AdListener and turns
 * show, click, close, reward and error callbacks into "ad_..." events through sendEvent. Each
 * event carries adType, adId and positionId. onSplashCreate passes the splash activity to
 * AdHelper.
 */
package com.velreren.sdk.ad;

import android.app.Activity;

import com.velreren.sdk.base.SdkBase;
import com.velreren.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBase extends SdkBase implements AdListener {
    /**
     * 开屏广告事件的接收者
     */
    protected AdListener splashListener = this;

    @Override
    public void onSplashCreate(Activity activity) {
        super.onSplashCreate(activity);
        AdHelper.getInstance().setSplashActivity(activity);
    }

    @Override
    public JSONObject doCommand(String module, String cmd, JSONObject data) throws JSONException {
        // The parent's response is extended with code and result below.
        JSONObject command = super.doCommand(module, cmd, data);
        int code = 200;
        // Missing keys give "" for adId, 0 for positionId and null for extraData, so the load
        // methods must accept these.
        String adId = data.optString("adId");
        int positionId = data.optInt("positionId");
        JSONObject extraData = data.optJSONObject("extraData");
        switch (cmd) {
            case "loadAndShowSplash":
                loadAndShowSplash(adId, positionId, extraData);
                break;
            case "loadAndShowVideo":
                loadAndShowVideo(adId, positionId, extraData);
                break;
            case "loadAndShowInterstitial":
                loadAndShowInterstitial(adId, positionId, extraData);
                break;
            default:
                // Unknown commands still get a response, with code 300; code 200 only means the
                // command was dispatched, not that an ad loaded.
                code = 300;
                break;
        }
        command.putOpt("code", code);
        // The result is always an empty object; outcomes arrive later as events.
        command.putOpt("result", new JSONObject());
        return command;
    }

    protected void loadAndShowSplash(String adId, int positionId, JSONObject extraData) {
        DLog.e(mName, "loadAndShowSplash " + adId + " position " + positionId);
    }

    protected void loadAndShowVideo(String adId, int positionId, JSONObject extraData) {
        DLog.e(mName, "loadAndShowVideo " + adId + " position " + positionId);
    }

    protected void loadAndShowInterstitial(String adId, int positionId, JSONObject extraData) {
        DLog.e(mName, "loadAndShowInterstitial " + adId + " position " + positionId);
    }

    @Override
    public void onShowed(int adType, String adId, int positionId) {
        sendEvent("ad_showed", 200, eventData(adType, adId, positionId), "");
    }

    @Override
    public void onClicked(int adType, String adId, int positionId) {
        sendEvent("ad_clicked", 200, eventData(adType, adId, positionId), "");
    }

    @Override
    public void onClosed(int adType, String adId, int positionId) {
        sendEvent("ad_closed", 200, eventData(adType, adId, positionId), "");
    }

    @Override
    public void onAward(int adType, String adId, int positionId) {
        sendEvent("ad_award", 200, eventData(adType, adId, positionId), "");
    }

    @Override
    public void onError(int adType, String adId, int positionId, int code, String msg) {
        // The error's own code takes the place of 200 as the event code, and msg is passed along.
        sendEvent("ad_error", code, eventData(adType, adId, positionId), msg);
    }

    private JSONObject eventData(int adType, String adId, int positionId) {
        JSONObject data = new JSONObject();
        // A JSONException is printed and the partly filled object is still returned.
        try {
            data.putOpt("adType", adType);
            data.putOpt("adId", adId);
            data.putOpt("positionId", positionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
