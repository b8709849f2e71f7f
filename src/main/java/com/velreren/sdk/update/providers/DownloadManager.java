/*
 * Client side of the app's download table, used through a ContentResolver so that the provider's
 * change notices and service start follow each write. enqueue inserts a row built from a Request,
 * marked pending and tagged with the caller's package. query and getCurStatus read rows by id,
 * while pause, resume and network changes rewrite single columns of a row. DownloadService then
 * moves a row from pending to running, and then to paused, successful or failed.
 */
package com.velreren.sdk.update.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.velreren.sdk.update.providers.downloads.Downloads;

/**
 * The app's own download manager: each download is a row of {@link Downloads}, which the
 * DownloadService downloads.
 */
public class DownloadManager {
    /**
     * The values are powers of two, so each status is a distinct bit.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    // reasons of a failure besides the HTTP status code, and of a pause
    public static final int ERROR_UNKNOWN = 1000;
    /**
     * Pause reasons share the reason column with failure reasons, HTTP codes or ERROR_UNKNOWN, so
     * 2 and 4 mean a pause only when the status is STATUS_PAUSED.
     */
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;
    public static final int PAUSED_UNKNOWN = 4;

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_VISIBLE_IN_DOWNLOADS_UI = "visible_in_downloads_ui";
    /**
     * Bit mask of Request.NETWORK_* values; the table default of -1 has every bit set, so any
     * network is allowed.
     */
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REASON = "reason";
    /**
     * The row keeps -1 until the server reports a length or the download ends.
     */
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";

    private final ContentResolver mResolver;
    private final String mPackageName;

    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    public long enqueue(Request request) {
        // Copying the request's values leaves the Request itself without package and status, so it
        // can be enqueued again.
        ContentValues values = new ContentValues(request.mValues);
        values.put(COLUMN_PACKAGE, mPackageName);
        values.put(COLUMN_STATUS, STATUS_PENDING);
        // The provider returns the new row's URI with its id appended; that id is the key every
        // other method takes.
        return ContentUris.parseId(mResolver.insert(Downloads.CONTENT_URI, values));
    }

    public Cursor query(Query query) {
        // A null projection returns every column, and a Query with no filter has a null selection,
        // which returns all rows.
        return mResolver.query(Downloads.CONTENT_URI, null, query.mSelection, null, null);
    }

    /**
     * Returns -1 when the cursor is null or no row has this id.
     */
    public int getCurStatus(long id) {
        Cursor cursor = query(new Query().setFilterById(id));
        int status = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
            }
            cursor.close();
        }
        return status;
    }

    public void pauseDownload(long id) {
        // Only a pending or running row becomes paused; a finished or failed row is left as it is,
        // and the service notices the pause at its next check.
        setStatus(id, STATUS_PAUSED, STATUS_PENDING + "," + STATUS_RUNNING);
    }

    // the provider starts the service for a row set pending again
    public void resumeDownload(long id) {
        // A successful or failed row is not matched, so it never restarts this way.
        setStatus(id, STATUS_PENDING, STATUS_PENDING + "," + STATUS_PAUSED);
    }

    public void updateDownloadNetwork(int networkTypes, long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALLOWED_NETWORK_TYPES, networkTypes);
        // Only the mask is written, so the provider starts no service; a running download sees the
        // new mask at its next check.
        mResolver.update(Downloads.CONTENT_URI, values, COLUMN_ID + "=" + id, null);
    }

    private void setStatus(long id, int status, String fromStatuses) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);
        // The IN clause ties the change to the current status in the same update, so no separate
        // read is needed.
        mResolver.update(Downloads.CONTENT_URI, values,
                COLUMN_ID + "=" + id + " AND " + COLUMN_STATUS + " IN (" + fromStatuses + ")", null);
    }

    /**
     * Collects the column values for a new row; each setter stores one column and returns the
     * request for chaining.
     */
    public static class Request {
        public static final int VISIBILITY_HIDDEN = 2;
        /**
         * Network flags are bits to combine: NETWORK_MOBILE | NETWORK_WIFI is 3 and allows both.
         */
        public static final int NETWORK_MOBILE = 1;
        public static final int NETWORK_WIFI = 2;

        private final ContentValues mValues = new ContentValues();

        public Request(Uri uri) {
            mValues.put(COLUMN_URI, uri.toString());
        }

        public Request setDestinationUri(Uri uri) {
            mValues.put(COLUMN_LOCAL_URI, uri.toString());
            return this;
        }

        public Request setDescription(CharSequence description) {
            // The description must be non-null, since toString is called on it.
            mValues.put(COLUMN_DESCRIPTION, description.toString());
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            mValues.put(COLUMN_VISIBILITY, visibility);
            return this;
        }

        public Request setAllowedNetworkTypes(int flags) {
            mValues.put(COLUMN_ALLOWED_NETWORK_TYPES, flags);
            return this;
        }

        public Request setMimeType(String mimeType) {
            mValues.put(COLUMN_MEDIA_TYPE, mimeType);
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean isVisible) {
            mValues.put(COLUMN_VISIBLE_IN_DOWNLOADS_UI, isVisible);
            return this;
        }
    }

    public static class Query {
        /**
         * Null until a filter is set, which then selects all rows.
         */
        private String mSelection;

        public Query setFilterById(long id) {
            // Each call replaces the earlier filter instead of adding to it.
            mSelection = COLUMN_ID + "=" + id;
            return this;
        }
    }
}
