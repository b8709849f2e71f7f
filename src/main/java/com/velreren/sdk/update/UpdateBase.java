/*
 * Exposes the IUpdate operations as string commands. doCommand sends a command name to the
 * matching method, puts its return value under result.value, and sets code 200, or 300 for an
 * unknown name. Subclasses implement the download itself and report it through the
 * onUpdateDownload methods, which become update_download_* events sent with sendEvent.
 */
package com.velreren.sdk.update;

import com.velreren.sdk.base.IUpdate;
import com.velreren.sdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateBase extends SdkBase implements IUpdate {

    @Override
    public JSONObject doCommand(String module, String cmd, JSONObject data) throws JSONException {
        // The base class builds the reply object, and code and result are added to it below.
        JSONObject command = super.doCommand(module, cmd, data);
        JSONObject retData = new JSONObject();
        // 200 stays unless the default branch runs; it does not reflect whether the called method
        // returned false.
        int retCode = 200;

        switch (cmd) {
            case "isSupportUpdate":
                retData.putOpt("value", isSupportUpdate());
                break;
            case "download":
                // A missing url or md5 field becomes null rather than an empty string, because
                // null is given as the fallback.
                retData.putOpt("value", download(data.optString("url", null), data.optString("md5", null)));
                break;
            case "getCurProgress":
                retData.putOpt("value", getCurProgress());
                break;
            case "pauseDownload":
                // Void commands reply with an empty result object.
                pauseDownload();
                break;
            case "resumeDownload":
                resumeDownload();
                break;
            case "isDownloading":
                retData.putOpt("value", isDownloading());
                break;
            case "isDidDownload":
                retData.putOpt("value", isDidDownload());
                break;
            case "getDownloadedPath":
                retData.putOpt("value", getDownloadedPath(data.optString("url", null), data.optString("md5", null)));
                break;
            case "install":
                retData.putOpt("value", install());
                break;
            case "setWifiOnlyDownload":
                // A missing value field reads as false.
                setWifiOnlyDownload(data.optBoolean("value"));
                break;
            case "setSilenceDownload":
                setSilenceDownload(data.optBoolean("value"));
                break;
            case "deleteDownloadedApk":
                retData.putOpt("value", deleteDownloadedApk());
                break;
            default:
                // An unknown command still gets a reply, with code 300 and an empty result.
                retCode = 300;
                break;
        }

        // putOpt on an existing key replaces it, so these values win over any code or result the
        // base class set.
        command.putOpt("code", retCode);
        command.putOpt("result", retData);
        return command;
    }

    public void onUpdateDownloadStart() {
        sendEvent("update_download_start", 200, null, "");
    }

    public void onUpdateDownloadPause() {
        sendEvent("update_download_pause", 200, null, "");
    }

    /**
     * Progress goes out as data {progress: n} with code 200.
     */
    public void onUpdateDownloadUpdateProgress(int progress) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("update_download_progress", 200, data, "");
    }

    public void onUpdateDownloadFinished() {
        sendEvent("update_download_finished", 200, null, "");
    }

    public void onUpdateDownloadFail(String msg) {
        // A failure is sent with code 500, no data and the message text.
        sendEvent("update_download_fail", 500, null, msg);
    }
}
