/*
 * Downloads an update APK through a content-provider download manager, watches its progress, and
 * installs it only after its MD5 matches the expected value. onApplicationAttachContextBefore must
 * run first to create the manager. onCreate then resets the flags and registers a content observer
 * on Downloads.CONTENT_URI and a connectivity receiver, and onDestroy unregisters both. download()
 * either enqueues a request or adopts one whose id is persisted in the "downloadcomplete"
 * preferences. Each provider change drives queryDownloadStatus, which updates mbIsDownloading and
 * mbIsLoadedFile, stores the progress and reports start, pause, progress, finish or failure
 * through the inherited onUpdateDownload callbacks.
 */
package com.velreren.sdk.update;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velreren.sdk.update.providers.DownloadManager;
import com.velreren.sdk.update.providers.UpdateProvider;
import com.velreren.sdk.update.providers.downloads.DownloadService;
import com.velreren.sdk.update.providers.downloads.Downloads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class JiamiUpdate extends UpdateBase {
    /**
     * Preferences file shared by download, queryDownloadStatus and the cleanup helpers; it holds
     * only the persisted download id and the last progress percent, so clearing it forgets both at
     * once.
     */
    private static final String SP_DOWNLOAD_NAME = "downloadcomplete";
    private static final String SP_DOWNLOAD_ID= "download_id";
    private static final String SP_DOWNLOAD_PROGRESS = "download_progress";
    public static final String TAG = "JiamiUpdate";
    private static final String MIME_TYPE = "application/vnd.android.package-archive";
    private DownloadManager mDownloadManager;
    private DownloadChangeObserver mObserver;
    private ConnectionChangeReceiver mConnectionChangeReceiver;
    /**
     * Target URL and expected MD5 hex, set by download or getDownloadedPath; together they decide
     * the APK file name, so changing either points getApkFile at a different file.
     */
    private String mNewAppUrl;
    private String mNewAppMd5;
    /**
     * Cached file name from getApkName; reset to null whenever the URL or MD5 is replaced so the
     * name is rebuilt from the new values.
     */
    private String mApkName = null;
    private boolean mbIsOnlyWifi;
    private boolean mbIsSilentDownload;
    /**
     * True once a complete APK is known to be on disk, either from a successful download status or
     * a matching MD5 in getDownloadedPath; while set, download refuses to start another transfer.
     */
    private boolean mbIsLoadedFile;
    /**
     * True from enqueue or adoption until the download pauses, succeeds or fails; while set, it
     * also stops download from starting a second request.
     */
    private boolean mbIsDownloading;
    private final static int Network_None = 0;
    private final static int Network_Wifi = 1;
    private final static int Network_Mobile = 2;
    /**
     * Last network seen, one of the Network_ constants; ConnectionChangeReceiver pauses the
     * download only when the newly detected network differs from this value.
     */
    private int mCurNetworkState;

    /**
     * Provider row id of the current download, or -1 when there is none; pauseDownload and
     * resumeDownload skip the call while it is -1, and a failed download resets it to -1.
     */
    private long mDownloadId;


    @Override
    public Map<String, Boolean> getPermissions() {
        // Each requested permission maps to true; external storage write is the only one
        // requested.
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        return permissions;
    }

    @Override
    public void onApplicationAttachContextBefore(Context context) {
        // Created here, before onCreate, because every later call reaches the provider through
        // this manager; download and queryDownloadStatus return early while it is still null.
        mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i("update", "init JiamiUpdate");
        super.onCreate(activity);

        mbIsOnlyWifi = false;
        mbIsLoadedFile = false;
        mNewAppUrl = null;
        mNewAppMd5 = null;
        mbIsSilentDownload = false;
        mbIsDownloading = false;
        // -1 marks that there is no active download until download() enqueues or adopts one.
        mDownloadId = -1;

        // The handler only supplies the main looper, so onChange, and with it queryDownloadStatus,
        // runs on the main thread; its handleMessage is empty.
        mObserver = new DownloadChangeObserver(new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        });

        Log.i(TAG, "Downloads.CONTENT_URI " + Downloads.CONTENT_URI);
        // Passing true also reports changes to rows under the URI, so each per-download update
        // triggers onChange.
        activity.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mObserver);


        ConnectivityManager manager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = null;
        NetworkInfo wifiInfo = null;
        if (manager != null) {
            mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        // Wi-Fi takes precedence: if both networks are connected the state starts as Network_Wifi,
        // and with neither connected it stays Network_None.
        mCurNetworkState = Network_None;
        if (wifiInfo != null && wifiInfo.isConnected()) {
            mCurNetworkState = Network_Wifi;
        } else if (mobileInfo != null && mobileInfo.isConnected()) {
            mCurNetworkState = Network_Mobile;
        }


        IntentFilter demandUpdateIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        activity.registerReceiver(mConnectionChangeReceiver, demandUpdateIntentFilter);


    }

    @Override
    public void onResume(Activity activity) {
        // Returning to the activity only continues a download left paused or pending;
        // resumeDownload ignores running, finished or failed ones.
        resumeDownload();
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy .."+mDownloadId);
        Log.i(TAG, "Downloads.CONTENT_URI " + Downloads.CONTENT_URI);
        if ( mObserver!=null ) {
            mActivity.getContentResolver().unregisterContentObserver(mObserver);
        }

        if ( mConnectionChangeReceiver!=null ) {
            mActivity.unregisterReceiver(mConnectionChangeReceiver);
        }
    }

    @Override
    public boolean isSupportUpdate() {
        return true;
    }

    @Override
    public boolean isDidDownload() {
        return mbIsLoadedFile;
    }

    @Override
    public void pauseDownload() {
        if (mDownloadId != -1)
            mDownloadManager.pauseDownload(mDownloadId);
    }

    @Override
    public void resumeDownload() {
        Log.i(TAG, "resumeDownload .."+mDownloadId);
        if (mDownloadId != -1) {
            int status = mDownloadManager.getCurStatus(mDownloadId);
            Log.i(TAG, "mDownloadManager resumeDownload" + mDownloadId + " status " + status);
            // Only paused or pending rows are resumed, so a running or completed download is left
            // untouched.
            if ( status == DownloadManager.STATUS_PAUSED|| status == DownloadManager.STATUS_PENDING) {
                mDownloadManager.resumeDownload(mDownloadId);
            }
        }
    }

    @Override
    public boolean isDownloading() {
        return mbIsDownloading;
    }

    @Override
    public boolean download(String url, String newAppMd5) {

        mNewAppUrl = url;
        mNewAppMd5 = newAppMd5;
        mApkName = null;

        Log.i(TAG, "downloadUpdate mNewAppUrl" + mNewAppUrl);
        Log.i(TAG, "downloadUpdate mNewAppMd5" + mNewAppMd5);

        // Refuses when inputs are missing, or when this instance already holds a complete file or
        // an active transfer; restartDownload clears both flags before calling back in.
        if (mNewAppUrl == null || mNewAppMd5 == null || mbIsLoadedFile || mbIsDownloading) {
            Log.i(TAG, "mbIsLoadedFile " + mbIsLoadedFile +"mbIsDownloading "+mbIsDownloading);
            return false;
        }


        if ( mDownloadManager == null) {
            Log.i(TAG, "mDownloadManager is null");
            return false;
        }

        // A download id persisted by an earlier session is reused if the provider still reports it
        // as running or paused, so a relaunch does not enqueue a second copy of the same APK.
        SharedPreferences mPreferences = mActivity.getSharedPreferences(SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
        long refernece = mPreferences.getLong(SP_DOWNLOAD_ID, -1);
        Log.i(TAG, "refernece " + refernece);
        if (refernece != -1) {
            int status = mDownloadManager.getCurStatus(refernece);
            Log.i(TAG, "refernece status "+status);
            if (status == DownloadManager.STATUS_RUNNING) {
                mDownloadId = refernece;
                mbIsDownloading = true;
                // A running row only needs the service started and listeners told of the start; no
                // new request is made.
                startDownloadService();
                didDownloadStart();
                Log.i(TAG, "mDownloadManager startDownloadService "+refernece+" status "+status);
                return true;
            } else if ( status == DownloadManager.STATUS_PAUSED) {
                mDownloadId = refernece;
                mbIsDownloading = true;
                // A paused row is resumed without calling didDownloadStart; any other status,
                // including success or failure, falls through to a fresh request.
                resumeDownload();
                Log.i(TAG, "mDownloadManager resumeDownload"+refernece+" status "+status);
                return true;
            }
        }

        // A fresh request is named by getApkName. For example, a URL ending in "/game.apk" with
        // MD5 "ab12" gives "ab12game.apk" inside the app's external Downloads directory.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mNewAppUrl));

        File apkFile = getApkFile();
        if ( !apkFile.exists() ) {
            apkFile.mkdir();
        }

        Log.i(TAG, "downloadUpdate Uri.fromFile(file)" + Uri.fromFile(apkFile));
        if (apkFile.exists()) {
            apkFile.delete();
        }
        setPermission(apkFile.getAbsolutePath());
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setDescription("新版本下载");
        // The system notification is hidden; listeners follow progress through the didDownload
        // callbacks that queryDownloadStatus drives.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // If Wi-Fi-only is set before download, the new request is limited to Wi-Fi;
        // setWifiOnlyDownload changes an already stored download instead.
        if (mbIsOnlyWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        request.setMimeType(MIME_TYPE);
        request.setVisibleInDownloadsUi(true);


        // The id is stored with progress reset to 0, so a later download or getCurProgress, even
        // in another session, can find this row; apply writes asynchronously.
        mDownloadId = mDownloadManager.enqueue(request);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(SP_DOWNLOAD_ID, mDownloadId);
        editor.putInt(SP_DOWNLOAD_PROGRESS, 0);
        editor.apply();

        didDownloadStart();
        mbIsDownloading = true;

        return true;
    }

    @Override
    public boolean install() {

        Log.i(TAG, "installUpdate mNewAppUrl" + mNewAppUrl);
        Log.i(TAG, "installUpdate mNewAppMd5" + mNewAppMd5);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = getApkFile();
        Log.i(TAG, "downloadUpdate apkPath "+apkFile.getAbsolutePath());

        // The comparison is case-sensitive against the lower-case hex from bytesToHexString; a
        // missing file yields null and takes the restart branch.
        String result = getFileMD5(apkFile);
        if (result != null && result.equals(mNewAppMd5)) {
            Uri apkUri;
            // From Android N, passing a file URI to another app raises FileUriExposedException.
            // The APK is therefore exposed through UpdateProvider under the authority
            // "<package>.update.fileprovider", with a read grant added to the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = mActivity.getPackageName() + ".update.fileprovider";
                apkUri = UpdateProvider.getUriForFile(mActivity, authority, apkFile);
                Log.i(TAG, "apkUri=" + apkUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }

            intent.setDataAndType(apkUri, MIME_TYPE);
            mActivity.startActivity(intent);
            // The flag is cleared once the installer is launched, so a later download call is not
            // blocked by it.
            mbIsLoadedFile = false;
            return true;
        } else {
            // A missing or mismatched file is downloaded again; restartDownload goes through
            // download, so a stored running or paused id is adopted before any new request is
            // enqueued.
            restartDownload();
            return false;
        }
    }

    @Override
    public String getDownloadedPath(String url, String newAppMd5) {
        // Sets the same target that download uses, so getApkFile resolves the file download would
        // write; returns its path only when it is a parseable APK with the expected MD5, otherwise
        // "".
        mNewAppUrl = url;
        mNewAppMd5 = newAppMd5;
        mApkName = null;

        File apkFile = getApkFile();

        // getPackageArchiveInfo returns null for a file that is absent or cannot be parsed as an
        // APK, which separates finished files from partial ones.
        PackageInfo packageInfo = mActivity.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            String apkDir = apkFile.getAbsolutePath();
            String result = getFileMD5(apkFile);
            Log.i(TAG, "检查该版本MD5是否一致 apkDir:" + apkDir + " result: " + result+" newAppMd5:"+mNewAppMd5);
            if (mNewAppMd5.equals(result)) {
                Log.i(TAG, "该版本已经下载 apkPath " + apkFile.getAbsolutePath());
                mbIsLoadedFile = true;
                mbIsDownloading = false;
                return apkFile.getAbsolutePath();
            }
            // A parseable APK with the wrong MD5 is deleted, which also clears the stored id and
            // progress.
            clearApkFile(apkFile);
        } else {
            Log.i(TAG, "该apk文件未下载完成");
            mbIsLoadedFile = false;
            Log.i(TAG, "该路径文件记录的下载进度" + getCurProgress());
            // With no file at all, a stored id refers to a download whose file is gone, so the
            // preferences are cleared and the next download enqueues afresh instead of adopting
            // it.
            if (!apkFile.exists()) {
                Log.i(TAG, "该路径文件不存在");
                if ( existDownLoadId() )
                    clearSharedPreference();
            }
        }

        return "";
    }

    @Override
    public int getCurProgress() {
        SharedPreferences mPreferences = mActivity.getSharedPreferences(SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
        mPreferences.edit().apply();
        // Returns the last percent written by queryDownloadStatus or download, or 0 when nothing
        // is stored.
        return mPreferences.getInt(SP_DOWNLOAD_PROGRESS, 0);
    }

    @Override
    public void setWifiOnlyDownload(boolean bisOnly) {
        Log.i(TAG, "setWifiOnlyDownload" + bisOnly);
        // Repeated calls with the same value do nothing, so the provider is updated only on a real
        // change.
        if (mbIsOnlyWifi == bisOnly) {
            return;
        }

        Log.i(TAG, "setWifiOnlyDownload1" + bisOnly);
        mbIsOnlyWifi = bisOnly;

        SharedPreferences mPreferences = mActivity.getSharedPreferences(SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
        long refernece = mPreferences.getLong(SP_DOWNLOAD_ID, -1);
        // Only a download persisted in the preferences is updated; turning the option off sets
        // that row's network to NETWORK_MOBILE.
        if (refernece != -1) {
            if (bisOnly) {
                mDownloadManager.updateDownloadNetwork(DownloadManager.Request.NETWORK_WIFI, refernece);
            } else {
                mDownloadManager.updateDownloadNetwork(DownloadManager.Request.NETWORK_MOBILE, refernece);
            }
        }
    }

    @Override
    public void setSilenceDownload(boolean bIsSilence) {
        // When true, ConnectionChangeReceiver ignores connectivity changes and never pauses the
        // download.
        mbIsSilentDownload = bIsSilence;
    }

    @Override
    public boolean deleteDownloadedApk() {
        Log.i(TAG, "downloadUpdate deleteDownloadedApk");
        // With a known target, only that APK is removed. Without one, the whole external Downloads
        // directory is deleted recursively and that result is returned.
        if (mNewAppMd5 != null && mNewAppUrl != null) {
            clearApkFile(getApkFile());
            return true;
        } else {
            return deleteDir(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        }
    }

    private void didDownloadStart() {
        onUpdateDownloadStart();
    }

    private void didDownloadPause() {
        onUpdateDownloadPause();
    }

    private void didDownloadUpdateProgress(int progress) {
        onUpdateDownloadUpdateProgress(progress);
    }

    /**
     * statusCode is the provider's reason column and is only logged here.
     */
    private void didDownloadFinished(int statusCode) {
        Log.i(TAG, "download file:" + statusCode);
        mbIsLoadedFile = true;
        onUpdateDownloadFinished();
    }

    /**
     * The reason code is passed to listeners as a decimal string, for example 7 becomes "7".
     */
    private void didDownloadFail(int statusCode) {
        mbIsLoadedFile = false;
        onUpdateDownloadFail(statusCode+"");
    }


    /**
     * Starts DownloadService explicitly by class; it is used when adopting a download that is
     * already running from an earlier session.
     */
    private void startDownloadService() {
        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, DownloadService.class);
        mActivity.startService(mIntent);
    }

    /**
     * Forwards every provider change under Downloads.CONTENT_URI to queryDownloadStatus;
     * selfChange is ignored, so any row change, not only this download's, triggers a full status
     * query.
     */
    class DownloadChangeObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        private DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        /*
         * 当所监听的Uri发生改变时，就会回调此方法
         * @see android.database.ContentObserver#onChange(boolean)
         */
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "onChange");
            queryDownloadStatus();
        }
    }

    /**
     * Reads the row for mDownloadId and turns its status into flag changes, callbacks and
     * preference writes. It runs on every provider notification, so the same status can be handled
     * more than once.
     */
    private void queryDownloadStatus() {
        SharedPreferences mPreferences = mActivity.getSharedPreferences(SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        Log.i(TAG, "queryDownloadStatus");
        if ( mDownloadManager == null ) {
            return;
        }

        Log.i(TAG, "queryDownloadStatus1111  " + mDownloadId);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor cursor = mDownloadManager.query(query);

        // When no row matches, all state is left unchanged; the cursor is still closed below.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);

            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);

            switch (status) {
                // A pause reported by the provider clears mbIsDownloading, so download may later
                // start or adopt again; mDownloadId is kept, so resumeDownload still works.
                case DownloadManager.STATUS_PAUSED:
                    Log.i(TAG, "STATUS_PAUSED");
                    mbIsDownloading = false;
                    didDownloadPause();
                    Log.i(TAG, "STATUS_PAUSED" + mDownloadManager.getCurStatus(mDownloadId));
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i(TAG, " status the download is waiting to start" + mDownloadManager.getCurStatus(mDownloadId));
                    break;
                // Each running notification recomputes the percent, reports it and persists it, so
                // getCurProgress can return it after a restart.
                case DownloadManager.STATUS_RUNNING:
                    int curProgress = calculateProgress(cursor);
                    didDownloadUpdateProgress(curProgress);
                    Log.i(TAG, "STATUS_RUNNING1:" + curProgress);
                    editor.putInt(SP_DOWNLOAD_PROGRESS, curProgress);
                    editor.apply();

                    Log.i(TAG, "STATUS_RUNNING2:" + mPreferences.getInt(SP_DOWNLOAD_PROGRESS, 0));
                    break;
                // Success clears the stored id and progress, so a later download will not adopt
                // this finished row; the file stays on disk for install or getDownloadedPath.
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.i(TAG, "下载完成 reason" + reason);
                    mbIsLoadedFile = true;
                    mbIsDownloading = false;
                    didDownloadFinished(reason);
                    clearSharedPreference();
                    break;
                // Failure also forgets mDownloadId and the stored id. Pause and resume then skip
                // it, and with both flags false the next download enqueues a new request.
                case DownloadManager.STATUS_FAILED:
                    Log.i(TAG, "STATUS_FAILED reason"+reason);
                    didDownloadFail(reason);
                    mbIsDownloading = false;
                    mbIsLoadedFile = false;
                    mDownloadId = -1;
                    clearSharedPreference();
                    break;
                default:
                    Log.i(TAG, "default status " + status);
                    break;
            }

        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Integer percent from the byte columns: 500,000 of 2,000,000 bytes gives 500000*100/2000000 =
     * 25. The multiplication is done in long, so large files do not overflow, and a total of 0 or
     * less yields 0.
     */
    private int calculateProgress(Cursor cursor) {
        int columnTotalBytes = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int columnDownloadedBytes = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

        long totalByte = cursor.getLong(columnTotalBytes);
        long loadedBytes = cursor.getLong(columnDownloadedBytes);

        return (totalByte > 0) ? (int) (loadedBytes * 100 / totalByte) : 0;
    }

    // Whether a download id is stored in the preferences
    private boolean existDownLoadId() {
        SharedPreferences mPreferences = mActivity.getSharedPreferences(SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
        long existDownloadId = mPreferences.getLong(SP_DOWNLOAD_ID, -1);
        Log.i(TAG, "existDownLoadFile" + existDownloadId);
        return (existDownloadId != -1);
    }

    /**
     * Streams the file in 1024-byte chunks into an MD5 digest. It returns null if the path is not
     * a regular file or if any read or digest error occurs, and install and getDownloadedPath
     * treat null as a mismatch.
     */
    private String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {

            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Produces two lower-case hex digits per byte, so a 16-byte MD5 becomes 32 characters; returns
     * null for a null or empty array.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops the leading zero, for example byte 0x0a gives "a", so a
            // "0" is prepended to keep "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private void setPermission(String filePath) {
        Log.i(TAG, "setPermission .." + filePath);
        String command = "chmod 777 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses an active download when the connected network type changes, for example from Wi-Fi to
     * mobile; nothing here resumes it, which is left to onResume or download.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( !mbIsSilentDownload && mDownloadManager!=null ) {
                int curStatus = mDownloadManager.getCurStatus(mDownloadId);
                // Only a running or pending download is of interest; finished, failed or paused
                // ones are left alone.
                if ( mDownloadId == -1 || (curStatus!=DownloadManager.STATUS_RUNNING && curStatus!=DownloadManager.STATUS_PENDING) ){
                    Log.i("tag","ConnectionChangeReceiver "+curStatus);
                    return;
                }

                ConnectivityManager manager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = null;
                NetworkInfo wifiInfo = null;
                if (manager != null) {
                    mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                }

                // When both networks report disconnected, the state is recorded as none and the
                // download is not paused.
                if (wifiInfo != null && !wifiInfo.isConnected() && mobileInfo != null && !mobileInfo.isConnected()) {
                    mCurNetworkState = Network_None;
                    return;
                }


                // Uses the same precedence as onCreate: Wi-Fi, then mobile, then none.
                int newNetwork = Network_Wifi;
                if (wifiInfo == null || !wifiInfo.isConnected() ) {
                    if (mobileInfo != null && mobileInfo.isConnected()) {
                        newNetwork = Network_Mobile;
                    } else {
                        newNetwork = Network_None;
                    }
                }
                // Example: the state was Network_Wifi, Wi-Fi drops while mobile is connected, and
                // newNetwork becomes Network_Mobile, so the download is paused and listeners are
                // told. The new state is stored, so the next broadcast for the same network does
                // nothing.
                if (mCurNetworkState != newNetwork) {
                    Log.i(TAG, "network changed");
                    if ( mDownloadManager!=null ) {
                        pauseDownload();
                        didDownloadPause();
                    }

                    mCurNetworkState = newNetwork;
                }
            }
        }
    }

    /**
     * Builds the name as the MD5 followed by the last URL segment split on File.separator and
     * caches it; returns "" without caching when either input is null.
     */
    private String getApkName() {
        if (mApkName != null) {
            Log.i(TAG, "downloadUpdate apkName" + mApkName);
            return mApkName;
        }

        if (mNewAppMd5 != null && mNewAppUrl != null) {
            String[] strings = mNewAppUrl.split(File.separator);
            String apkName = mNewAppMd5 + strings[strings.length - 1];
            Log.i(TAG, "downloadUpdate apkName" + apkName);
            mApkName = apkName;
            return mApkName;
        } else {
            return "";
        }
    }


    /**
     * The file sits directly in the app's external Downloads directory, and its name depends on
     * the current URL and MD5.
     */
    private File getApkFile() {
        return new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getApkName());
    }

    /**
     * Clears both flags that block download and retries with the same URL and MD5; called when
     * install finds no valid file.
     */
    private void restartDownload() {
        mbIsLoadedFile = false;
        mbIsDownloading = false;
        download(mNewAppUrl, mNewAppMd5);
    }

    /**
     * Removes every key in the preferences file, so the stored id and progress go together.
     */
    private void clearSharedPreference() {
        SharedPreferences mPreferences = mActivity.getSharedPreferences(SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The preferences are cleared only when a file actually existed, so a call for an absent file
     * keeps any stored download id.
     */
    private void clearApkFile(File file) {
        if (file.exists()) {
            file.delete();
            clearSharedPreference();
        }
    }

    /**
     * Works depth-first: children are removed before their directory, the first failure stops the
     * walk and returns false, and a plain file is simply deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        Log.i(TAG, "downloadUpdate deleteDir" + dir.isAbsolute());
        return dir.delete();
    }
}
