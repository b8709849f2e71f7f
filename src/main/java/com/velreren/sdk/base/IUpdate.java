/*
 * App self-update operations: download an APK by URL and MD5, track, pause and resume that
 * download, then install or delete it, with options for Wi-Fi-only and silent downloads.
 */
package com.velreren.sdk.base;

public interface IUpdate {

    boolean isSupportUpdate();

    boolean download(String url, String newAppMd5);

    int getCurProgress();

    void pauseDownload();

    void resumeDownload();

    boolean isDownloading();

    boolean isDidDownload();

    String getDownloadedPath(String url, String newAppMd5);

    boolean install();

    void setWifiOnlyDownload(boolean bisOnly);

    void setSilenceDownload(boolean bIsSilence);

    boolean deleteDownloadedApk();
}
