package unnamed;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.weltenor.app.MainActivity;

import java.io.File;

/**
 * The pending update: the system download of the APK, whose id and file path are kept together
 * in prefs.
 */
public final class InstallContext {
    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final DownloadManager downloadManager;

    public InstallContext(MainActivity activity, SharedPreferences prefs, DownloadManager downloadManager) {
        this.activity = activity;
        this.prefs = prefs;
        this.downloadManager = downloadManager;
    }

    /**
     * Throws when the package manager does not know this package.
     */
    public long currentVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // API 28 and later give the full long code; older releases only have the int field.
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    /**
     * Replaces any pending update with a download of the APK at url into updates/update.apk.
     */
    public long downloadUpdate(String url) {
        // Clears the previous download first, so prefs track at most one update.
        resetUpdate();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setMimeType("application/vnd.android.package-archive").setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "updates/update.apk");
        long id = downloadManager.enqueue(request);
        // Must match the request's destination, since resetUpdate deletes this path.
        String path = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates/update.apk").getPath();
        // The id and path are written together; apply writes asynchronously.
        prefs.edit().putLong("download_id", id).putString("path", path).apply();
        return id;
    }

    // Removes the system download, the file and both prefs.
    public void resetUpdate() {
        // -1 means no pending download.
        long id = prefs.getLong("download_id", -1L);
        if (id != -1L) {
            downloadManager.remove(id);
        }
        String path = prefs.getString("path", null);
        if (path != null) {
            // A missing file is not an error; delete just returns false.
            new File(path).delete();
        }
        prefs.edit().remove("download_id").remove("path").apply();
    }
}
