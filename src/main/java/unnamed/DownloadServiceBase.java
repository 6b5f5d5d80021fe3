/*
 * A base service that owns the download notification and relays start intents to the
 * MediaDownloadManager its subclass supplies. onCreate creates the low-importance "downloads"
 * channel on API 26 and up, registers the manager under the concrete service class and points the
 * manager at this service; onDestroy clears that link. The manager reports through
 * onDownloadsChanged, which updates the foreground notification or stops the service. Binding is
 * not supported, as onBind returns null.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import org.json.JSONObject;

/**
 * Takes download commands and keeps a foreground notification with the running download's
 * progress; it stops itself when nothing is left to download.
 */
public abstract class DownloadServiceBase extends Service {
    public abstract MediaDownloadManager getDownloadManager();

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist only from API 26; the builder below uses the same
            // "downloads" id.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("downloads", "\u4e0b\u8f7d", NotificationManager.IMPORTANCE_LOW));
        }
        MediaDownloadManager manager = getDownloadManager();
        // Keyed by the concrete subclass, so each service class maps to its own manager.
        DownloadServiceHelper.managers.put(getClass(), manager);
        manager.service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaDownloadManager manager = getDownloadManager();
        // A sticky restart can deliver a null intent; the action is then null and neither branch
        // runs.
        String action = intent != null ? intent.getAction() : null;
        if ("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD".equals(action)) {
            // The request is rebuilt through DownloadRequest.CREATOR; a missing stop_reason extra
            // becomes 0.
            manager.addDownload(intent.getParcelableExtra("download_request"), intent.getIntExtra("stop_reason", 0));
        } else if ("androidx.media3.exoplayer.downloadService.action.SET_STOP_REASON".equals(action)) {
            manager.setStopReason(intent.getStringExtra("content_id"), intent.getIntExtra("stop_reason", 0));
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    /**
     * Called by the manager; a null download means it is idle.
     */
    public void onDownloadsChanged(DownloadRecord download) {
        if (download == null) {
            stopForeground(true);
            stopSelf();
            return;
        }
        // The title comes from the request's JSON data; when parseJsonBody gives null, a fixed
        // fallback string is shown.
        JSONObject data = DownloadChannelHandler.parseJsonBody(download.request);
        float percent = download.progress.percentDownloaded;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "downloads") : new Notification.Builder(this);
        // A negative percent such as -1 makes the bar indeterminate; otherwise the float is
        // truncated, so 42.9 shows as 42 of 100.
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(data != null ? data.optString("title") : "\u6b63\u5728\u4e0b\u8f7d").setOngoing(true).setProgress(100, (int) percent, percent < 0);
        if (Build.VERSION.SDK_INT >= 29) {
            // The same notification id 1 is reused on each call, so the one notification is
            // updated in place; from API 29 the data-sync foreground type is passed.
            startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the back-reference set in onCreate.
        getDownloadManager().service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
