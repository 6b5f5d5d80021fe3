/*
 * Stores DownloadRecords in the ExoPlayerDownloads SQLite table and reads them back. Reads and
 * writes first call ensureInitialized, which compares the version kept in VersionTable under (0,
 * "") and rebuilds the table when it differs. putDownload flattens a record into one row,
 * replacing any row with the same id; readDownload rebuilds a record from a cursor whose columns
 * follow COLUMNS. Stream keys make the round trip as a comma-joined string of integers.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The downloads table, one row per download id, read in order of start time.
 */
public final class DownloadIndex {
    /**
     * readDownload reads by index into this order, e.g. 3 is stream_keys and 13 is
     * bytes_downloaded, so reordering this array breaks it.
     */
    public static final String[] COLUMNS = {"id", "mime_type", "uri", "stream_keys", "custom_cache_key", "data", "state", "start_time_ms", "update_time_ms", "content_length", "stop_reason", "failure_reason", "percent_downloaded", "bytes_downloaded"};
    public final DatabaseHelper databaseHelper;
    /**
     * Set once the table is known to be at version 3, so later calls skip the version query.
     */
    public boolean initialized;

    public DownloadIndex(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Creates the table at version 3; a table of another version is dropped with its rows.
     */
    public synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        // The version is read from the readable database first, so the write transaction is opened
        // only when it differs.
        if (VersionTable.getVersion(databaseHelper.getReadableDatabase(), 0, "") != 3) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransactionNonExclusive();
            try {
                // The version write, the drop and the create share one transaction: without
                // setTransactionSuccessful, endTransaction rolls all three back.
                VersionTable.setVersion(db, 0, "", 3);
                db.execSQL("DROP TABLE IF EXISTS ExoPlayerDownloads");
                db.execSQL("CREATE TABLE ExoPlayerDownloads (id TEXT PRIMARY KEY NOT NULL,mime_type TEXT,uri TEXT NOT NULL,stream_keys TEXT NOT NULL,custom_cache_key TEXT,data BLOB NOT NULL,state INTEGER NOT NULL,start_time_ms INTEGER NOT NULL,update_time_ms INTEGER NOT NULL,content_length INTEGER NOT NULL,stop_reason INTEGER NOT NULL,failure_reason INTEGER NOT NULL,percent_downloaded REAL NOT NULL,bytes_downloaded INTEGER NOT NULL)");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Reached only after the transaction commits; if an exception escapes, initialized stays
        // false and the next call tries again.
        initialized = true;
    }

    public Cursor query(String selection, String[] selectionArgs) {
        ensureInitialized();
        // Rows come oldest start time first; the caller owns the returned cursor and must close
        // it.
        return databaseHelper.getReadableDatabase().query("ExoPlayerDownloads", COLUMNS, selection, selectionArgs, null, null, "start_time_ms ASC");
    }

    // No states selects every row.
    public static String stateSelection(int[] states) {
        if (states.length == 0) {
            // SQLite treats the literal 1 as true, so this WHERE clause matches every row.
            return "1";
        }
        // Example: states {0, 2} build "state IN (0,2)"; the values are ints, so they need no
        // quoting.
        StringBuilder builder = new StringBuilder("state IN (");
        for (int i = 0; i < states.length; i++) {
            builder.append(i > 0 ? "," : "").append(states[i]);
        }
        return builder.append(')').toString();
    }

    public static DownloadRecord readDownload(Cursor cursor) {
        ArrayList streamKeys = new ArrayList();
        // An empty stream_keys column splits into no elements and gives an empty list;
        // Integer.valueOf throws on any non-numeric entry.
        for (String key : TextUtils.split(cursor.getString(3), ",")) {
            streamKeys.add(Integer.valueOf(key));
        }
        // Indexes follow COLUMNS: 0 id, 2 uri, 1 mime type, 4 cache key, 5 data.
        DownloadRequest request = new DownloadRequest(cursor.getString(0), Uri.parse(cursor.getString(2)), cursor.getString(1), streamKeys, cursor.getString(4), cursor.getBlob(5));
        // 13 is bytes_downloaded and 12 percent_downloaded.
        DownloadProgress progress = new DownloadProgress(cursor.getLong(13), cursor.getFloat(12));
        return new DownloadRecord(request, cursor.getInt(6), cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getInt(10), cursor.getInt(11), progress);
    }

    // Null when there is no such download.
    public DownloadRecord getDownload(String id) {
        // try-with-resources closes the cursor even if readDownload throws; id is the primary key,
        // so at most one row matches.
        try (Cursor cursor = query("id = ?", new String[]{id})) {
            return cursor.moveToFirst() ? readDownload(cursor) : null;
        }
    }

    public void putDownload(DownloadRecord download) {
        ensureInitialized();
        DownloadRequest request = download.request;
        ContentValues values = new ContentValues();
        values.put("id", request.id);
        values.put("mime_type", request.mimeType);
        values.put("uri", request.uri.toString());
        // Keys [1, 4] are stored as "1,4"; an empty list stores "", which the NOT NULL column
        // accepts.
        values.put("stream_keys", TextUtils.join(",", request.streamKeys));
        values.put("custom_cache_key", request.cacheKey);
        values.put("data", request.data);
        values.put("state", download.state);
        values.put("start_time_ms", download.startTimeMs);
        values.put("update_time_ms", download.updatedAt);
        values.put("content_length", download.contentLength);
        values.put("stop_reason", download.stopReason);
        values.put("failure_reason", download.failureReason);
        values.put("percent_downloaded", download.progress.percentDownloaded);
        values.put("bytes_downloaded", download.progress.bytesDownloaded);
        // replaceOrThrow replaces any row with the same id and throws SQLException on failure
        // instead of returning -1.
        databaseHelper.getWritableDatabase().replaceOrThrow("ExoPlayerDownloads", null, values);
    }
}
