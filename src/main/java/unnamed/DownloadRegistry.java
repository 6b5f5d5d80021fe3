package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The app's one download database, cache and manager, shared by the screens and the download
 * service, and the JSON method codec of the Flutter channels.
 */
public final class DownloadRegistry {
    public static final DownloadRegistry INSTANCE = new DownloadRegistry();
    public static final MethodCodec JSON_METHOD_CODEC = new MethodCodec();
    public static MediaCache sharedCache;
    public static HttpSourceFactory dataSourceFactory;
    public DatabaseHelper databaseHelper;
    public MediaDownloadManager manager;

    /**
     * Synchronized so concurrent first calls share one helper and one database file.
     */
    public synchronized DatabaseHelper getDatabase(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    // The cache lives in the app's files, with no eviction.
    public synchronized void initCache(Context context) {
        if (sharedCache == null) {
            // The cache keeps its index in the same database as the downloads.
            sharedCache = new MediaCache(new File(context.getApplicationContext().getFilesDir(), "downloads"), getDatabase(context));
        }
    }

    public synchronized MediaDownloadManager getManager(Context context) {
        if (manager == null) {
            initCache(context);
            // The shared factory is replaced only when the manager is first built.
            dataSourceFactory = new HttpSourceFactory(0);
            manager = new MediaDownloadManager(new DownloadIndex(getDatabase(context)), sharedCache, dataSourceFactory);
        }
        return manager;
    }

    // Null when there is no download with this id.
    public DownloadRecord findDownload(Context context, String id) {
        // The first call builds the manager, cache and database if needed.
        return getManager(context).index.getDownload(id);
    }
}
