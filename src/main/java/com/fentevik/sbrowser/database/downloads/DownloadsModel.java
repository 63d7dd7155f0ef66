package com.fentevik.sbrowser.database.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.anthonycr.bonsai.Single;

/**
 * The downloads table, one row per Fetch request id.
 */
public class DownloadsModel extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "downloadManager";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_DOWNLOADS = "download";
    static final String KEY_REQUEST_ID = "request_id";
    static final String KEY_URL = "url";
    static final String KEY_FILE_NAME = "file_name";
    static final String KEY_FILE = "file";
    static final String KEY_SIZE = "size";
    static final String KEY_PROGRESS = "progress";
    static final String KEY_STATUS = "status";
    static final String KEY_ETA = "eta";
    static final String KEY_SPEED = "speed";
    static final String KEY_DOWNLOADED = "downloaded";
    static final String KEY_PAUSED = "paused";

    public DownloadsModel(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOADS + " (" + KEY_REQUEST_ID + " TEXT PRIMARY KEY, "
                + KEY_URL + " TEXT, " + KEY_FILE_NAME + " TEXT, " + KEY_FILE + " TEXT, "
                + KEY_SIZE + " TEXT, " + KEY_PROGRESS + " INTEGER, " + KEY_STATUS + " TEXT, "
                + KEY_ETA + " TEXT, " + KEY_SPEED + " TEXT, " + KEY_DOWNLOADED + " INTEGER, "
                + KEY_PAUSED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
        onCreate(db);
    }

    /**
     * Stores the item unless a row with its request id exists; the Single gives whether it was
     * stored.
     */
    public Single<Boolean> addDownloadIfNotExists(final DownloadItem item) {
        return Single.create(() -> {
            ContentValues values = changingValues(item);
            values.put(KEY_REQUEST_ID, item.getRequestId());
            values.put(KEY_URL, item.getUrl());
            values.put(KEY_FILE_NAME, item.getFileName());
            values.put(KEY_FILE, item.getFile());
            values.put(KEY_PAUSED, item.isPaused());
            // The request id is the primary key: a row that exists already leaves the insert ignored.
            return getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOADS, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE) != -1;
        });
    }

    /**
     * Writes the fields that change while a file downloads (progress, size, ETA, speed, downloaded,
     * and the status when the item has one) to the row with the item's request id; the Single gives
     * whether such a row was found.
     */
    public Single<Boolean> updateDownloadFile(final DownloadItem item) {
        return Single.create(() -> getWritableDatabase().update(TABLE_DOWNLOADS, changingValues(item),
                KEY_REQUEST_ID + " = ?", new String[]{item.getRequestId()}) > 0);
    }

    private static ContentValues changingValues(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put(KEY_PROGRESS, item.getProgress());
        values.put(KEY_SIZE, item.getFileSize());
        values.put(KEY_ETA, item.getFileETA());
        values.put(KEY_SPEED, item.getSpeed());
        values.put(KEY_DOWNLOADED, item.isDownloaded());
        if (item.getStatus() != null) {
            values.put(KEY_STATUS, item.getStatus());
        }
        return values;
    }
}
