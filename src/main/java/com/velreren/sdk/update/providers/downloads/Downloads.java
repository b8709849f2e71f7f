/*
 * ContentProvider over a single SQLite table whose columns are the ones DownloadManager names.
 * Selections and their arguments are passed to SQLite unchanged, so callers build the where
 * clauses themselves. Enqueue and resume reach DownloadService only because a write of status
 * pending makes changed start it.
 */
package com.velreren.sdk.update.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velreren.sdk.update.providers.DownloadManager;
import com.velreren.sdkdemo.BuildConfig;

/**
 * The downloads' table (SQLite, so a download outlives the process). Every change is notified on
 * {@link #CONTENT_URI}; a row inserted or set pending starts the {@link DownloadService}.
 */
public class Downloads extends ContentProvider {
    /**
     * The authority is the application id plus .downloads, and it must match the provider's
     * manifest entry for resolver calls to reach this class.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + BuildConfig.APPLICATION_ID + ".downloads/my_downloads");
    private static final String TABLE = "downloads";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // The database is opened on first access, not here, so onCreate only builds the helper.
        mHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The defaults make a new row read as any network allowed (-1), no reason (0),
                // unknown total (-1) and nothing downloaded (0).
                db.execSQL("CREATE TABLE " + TABLE + " (" + DownloadManager.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DownloadManager.COLUMN_URI + " TEXT, " + DownloadManager.COLUMN_LOCAL_URI + " TEXT, "
                        + DownloadManager.COLUMN_DESCRIPTION + " TEXT, " + DownloadManager.COLUMN_MEDIA_TYPE + " TEXT, "
                        + DownloadManager.COLUMN_VISIBILITY + " INTEGER, " + DownloadManager.COLUMN_VISIBLE_IN_DOWNLOADS_UI + " INTEGER, "
                        + DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER DEFAULT -1, " + DownloadManager.COLUMN_PACKAGE + " TEXT, "
                        + DownloadManager.COLUMN_STATUS + " INTEGER, " + DownloadManager.COLUMN_REASON + " INTEGER DEFAULT 0, "
                        + DownloadManager.COLUMN_TOTAL_SIZE_BYTES + " INTEGER DEFAULT -1, "
                        + DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the notification URI lets observers of the cursor learn of any later write,
        // since changed notifies that same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on error, and that id is then what enqueue returns.
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        changed(values);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        // An update that matches no row sends no notice and starts no service, so a conditional
        // pause or resume on a finished row has no effect.
        if (count > 0) {
            changed(values);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            // Empty values carry no status, so a delete only sends a notice.
            changed(new ContentValues());
        }
        return count;
    }

    private void changed(ContentValues values) {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        // The status is taken from the written values, not from the row, so any write that sets
        // pending starts the service, which then scans every pending or running row itself.
        Integer status = values.getAsInteger(DownloadManager.COLUMN_STATUS);
        if (status != null && status == DownloadManager.STATUS_PENDING) {
            // If the service is already running, this only delivers another start command, and
            // rows it is already handling are skipped.
            getContext().startService(new Intent(getContext(), DownloadService.class));
        }
    }
}
