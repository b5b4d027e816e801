/*
 * Stores server answers in one SQLite table keyed by cache key, request text and device id.
 * saveCache overwrites the row with the same three values, and getCache reads it back whatever its
 * expiry time. The helper is a singleton built on the application context, and the database itself
 * opens on the first read or write.
 */
package ir.garlenix.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.garlenix.android.ApplicationLoader;
import ir.garlenix.android.model.ApiCacheObject;

/**
 * The answers of the server kept on the device, one row per key, request body and device.
 */
public class CacheDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "api_cache";
    private static volatile CacheDatabaseHelper instance;

    private CacheDatabaseHelper(Context context) {
        super(context, "api_cache.db", null, 1);
    }

    /**
     * Double-checked locking on the volatile field. ApplicationLoader.appContext must be set
     * before the first call.
     */
    public static CacheDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (CacheDatabaseHelper.class) {
                if (instance == null) {
                    instance = new CacheDatabaseHelper(ApplicationLoader.appContext);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cache_key TEXT NOT NULL, request TEXT NOT NULL, device_id TEXT NOT NULL,"
                + " output TEXT, expired_time INTEGER NOT NULL, PRIMARY KEY (cache_key, request, device_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored answer is lost and the table is
        // rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The stored answer to this request, expired or not; null when there is none. */
    public ApiCacheObject getCache(String key, String request, String deviceId) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"output", "expired_time"},
                "cache_key = ? AND request = ? AND device_id = ?", new String[]{key, request, deviceId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column indexes follow the projection: 0 is output, which may be null, and 1 is
            // expired_time.
            return new ApiCacheObject(key, request, deviceId, cursor.getString(0), cursor.getLong(1));
        }
    }

    public void saveCache(ApiCacheObject cacheObject) {
        ContentValues values = new ContentValues();
        values.put("cache_key", cacheObject.key);
        values.put("request", cacheObject.request);
        values.put("device_id", cacheObject.deviceId);
        values.put("output", cacheObject.output);
        values.put("expired_time", cacheObject.expiredTime);
        // CONFLICT_REPLACE deletes any row with the same key, request and device id and inserts
        // this one. Saving twice therefore keeps one row holding the latest output and expiry.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
