/*
 * Runs the downloads in the Downloads table, one worker thread per row, and stops when the last
 * thread ends. Each start command scans the rows that are pending or running and starts a thread
 * for each row this process is not already handling. A thread resumes from the length of the
 * destination file with a Range header and, every 500 ms, rechecks whether the row was paused or
 * its network is no longer allowed, while recording progress. At the end it writes the final
 * status, reason, byte count and total.
 */
package com.velreren.sdk.update.providers.downloads;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.velreren.sdk.update.providers.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads each pending row of {@link Downloads} (and each left running by an earlier process) on a
 * worker thread into its destination, keeping bytes, status and reason in the row as it goes.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Pause checks and progress writes happen at least this far apart, so the stored byte count
     * trails the file by up to one interval plus one read.
     */
    private static final long UPDATE_MS = 500;
    // rows being downloaded by this process
    private static final Set<Long> sRunning = Collections.synchronizedSet(new HashSet<Long>());

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Newest start id seen, read when the last thread calls stopSelf; volatile because threads
     * read it outside onStartCommand.
     */
    private volatile int mLastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized with the threads' finishing block, so a thread cannot stop the service while a
     * start command is still adding rows to sRunning.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        mLastStartId = startId;
        // Running rows are included because a row left running when its process died has no
        // thread; rows already in sRunning are skipped below.
        Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, null, DownloadManager.COLUMN_STATUS + " IN ("
                + DownloadManager.STATUS_PENDING + "," + DownloadManager.STATUS_RUNNING + ")", null, null);
        while (cursor != null && cursor.moveToNext()) {
            final long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            final String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            final String dest = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // add returns false for a row already in the set, so a repeated start never runs two
            // threads on one row.
            if (sRunning.add(id)) {
                new Thread(() -> {
                    // The destination is a file URI, and its path names the file that is written
                    // and appended to.
                    download(id, url, new File(Uri.parse(dest).getPath()));
                    synchronized (DownloadService.this) {
                        sRunning.remove(id);
                        // Only the thread that empties the set stops the service, using the newest
                        // start id seen.
                        if (sRunning.isEmpty()) {
                            stopSelf(mLastStartId);
                        }
                    }
                }, "download-" + id).start();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Not sticky, so the system does not restart the service after its process dies; rows left
        // running are picked up by the next start.
        return START_NOT_STICKY;
    }

    /**
     * Starts from the file's current length, so bytes kept from an earlier attempt are reused when
     * the server honours the range.
     */
    private void download(long id, String url, File file) {
        String where = DownloadManager.COLUMN_ID + "=" + id;
        long done = file.length();
        long total = -1;
        int status = DownloadManager.STATUS_PAUSED;
        // A paused row or an unusable network skips the request, and the final save rewrites the
        // row as paused with that reason.
        int reason = pauseReason(where);
        if (reason == 0) {
            // Counted as failed until the stream ends or a pause is seen.
            status = DownloadManager.STATUS_FAILED;
            try {
                Request.Builder request = new Request.Builder().url(url);
                if (done > 0) {
                    // With 4096 bytes on disk this sends bytes=4096-, asking only for the rest.
                    request.header("Range", "bytes=" + done + "-");
                }
                try (Response response = mClient.newCall(request.build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful()) {
                        // A status outside 200-299 becomes the failure reason, for example 404,
                        // with status failed.
                        reason = response.code();
                    } else {
                        // Only 206 means the range was honoured; a 200 carries the whole file, so
                        // the count restarts at 0 and the file is overwritten rather than
                        // appended.
                        boolean append = response.code() == 206;
                        done = append ? done : 0;
                        // contentLength counts only this response: 4096 on disk plus 6000
                        // remaining gives a total of 10096, and an unknown length leaves -1.
                        total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                            byte[] buffer = new byte[8192];
                            long updated = 0;
                            while (true) {
                                // updated starts at 0, so the first pass always checks and saves
                                // before the first read.
                                if (System.currentTimeMillis() - updated >= UPDATE_MS) {
                                    updated = System.currentTimeMillis();
                                    reason = pauseReason(where);
                                    // The save matches only a row that is not paused, so a pause
                                    // written by the app after the check still wins: zero rows
                                    // updated ends the loop as paused.
                                    if (reason != 0 || !save(where + " AND " + DownloadManager.COLUMN_STATUS + "<>"
                                            + DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_RUNNING, 0, done, total)) {
                                        status = DownloadManager.STATUS_PAUSED;
                                        // A failed save with no pause reason, such as a deleted
                                        // row or a late pause, is recorded as PAUSED_UNKNOWN.
                                        reason = reason != 0 ? reason : DownloadManager.PAUSED_UNKNOWN;
                                        break;
                                    }
                                }
                                int n = in.read(buffer);
                                if (n == -1) {
                                    status = DownloadManager.STATUS_SUCCESSFUL;
                                    reason = 0;
                                    // On success the total becomes the bytes actually held,
                                    // replacing an unknown or reported length.
                                    total = done;
                                    break;
                                }
                                out.write(buffer, 0, n);
                                done += n;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Network and file errors fail the row with ERROR_UNKNOWN; bytes already written
                // stay in the file and in the count.
                Log.e(TAG, "download " + url + " failed", e);
                status = DownloadManager.STATUS_FAILED;
                reason = DownloadManager.ERROR_UNKNOWN;
            }
        }
        // This save has no status condition, so it replaces whatever status the row holds at that
        // moment, including a pause set after the last check.
        save(where, status, reason, done, total);
    }

    // Why the row may not go on now: paused by the app, or no allowed network; 0 when it may
    private int pauseReason(String where) {
        Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, null, where, null, null);
        // A missing row or a paused row gives PAUSED_UNKNOWN.
        int reason = DownloadManager.PAUSED_UNKNOWN;
        if (cursor != null && cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_PAUSED) {
            int allowed = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES));
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Any active network that is not Wi-Fi counts as mobile.
            int type = info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                    ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_MOBILE;
            // If only Wi-Fi is allowed (2) and the phone is on mobile, 2 & 1 = 0 and the row waits
            // for network; the default mask of -1 matches both types.
            reason = info != null && info.isConnected() && (allowed & type) != 0 ? 0 : DownloadManager.PAUSED_WAITING_FOR_NETWORK;
        }
        if (cursor != null) {
            cursor.close();
        }
        return reason;
    }

    /**
     * Returns whether any row matched, which download uses to detect a pause or a deleted row; a
     * negative total is left out, so the stored total keeps its value.
     */
    private boolean save(String where, int status, int reason, long done, long total) {
        ContentValues values = new ContentValues();
        values.put(DownloadManager.COLUMN_STATUS, status);
        values.put(DownloadManager.COLUMN_REASON, reason);
        values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
        if (total >= 0) {
            values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, total);
        }
        return getContentResolver().update(Downloads.CONTENT_URI, values, where, null) > 0;
    }
}
