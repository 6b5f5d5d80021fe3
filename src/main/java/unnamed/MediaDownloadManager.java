/*
 * Ties a DownloadIndex to one worker thread that the constructor starts. addDownload and
 * setStopReason write records and wake the worker with notifyAll. run takes each state-0 record,
 * executes an HlsDownloader or a PrefetchTask over a CacheDataSourceFactory built from the cache
 * and the upstream factory, and writes back the outcome. The monitor on this guards the index
 * writes and the current, task and progress fields that both threads share. Progress arrives
 * through onProgress, since the manager is the task's TransferListener, and the optional service
 * hears each change to the running download.
 */
package unnamed;

import android.database.Cursor;
import android.os.SystemClock;

/**
 * Runs the downloads of the index one at a time on its own thread, oldest first: a queued
 * download (0) is downloading (2) while it runs, then completed (3) or failed (4). A stop reason
 * other than 0 stops it (1), and 0 queues a stopped one again. Progress goes to the index at most
 * once a second while it runs.
 */
public final class MediaDownloadManager implements Runnable, TransferListener {
    public final DownloadIndex index;
    public final CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory();
    public DownloadServiceBase service;
    /**
     * The record being downloaded. Each save refreshes it, so later writes build on its latest
     * state and stop reason; it is null while idle.
     */
    public DownloadRecord current;
    /**
     * The running task, which setStopReason cancels.
     */
    public CachingTask task;
    /**
     * The latest progress from the task, kept in memory between the once-a-second saves.
     */
    public DownloadProgress progress;
    public long lastProgressMs;

    public MediaDownloadManager(DownloadIndex index, MediaCache cache, SourceFactory upstreamFactory) {
        this.index = index;
        cacheDataSourceFactory.cache = cache;
        cacheDataSourceFactory.upstreamFactory = upstreamFactory;
        // The worker starts before the constructor returns; as a daemon, it doesn't keep the
        // process alive.
        Thread thread = new Thread(this, "DownloadManager");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void addDownload(DownloadRequest request, int stopReason) {
        DownloadRecord existing = index.getDownload(request.id);
        long now = System.currentTimeMillis();
        // A stop reason other than 0 adds the download as stopped. Content length goes back to
        // unknown (-1), the failure reason and bytes go to 0 and the percent goes to -1, while a
        // re-added download keeps its start time.
        index.putDownload(new DownloadRecord(request, stopReason != 0 ? 1 : 0, existing != null ? existing.startTimeMs : now, now, -1, stopReason, 0, new DownloadProgress(0, -1f)));
        notifyAll();
    }

    public synchronized void setStopReason(String id, int stopReason) {
        DownloadRecord download = index.getDownload(id);
        if (download == null) {
            return;
        }
        int state = download.state;
        // Only queued or running downloads stop, and only stopped ones are queued again; completed
        // or failed downloads keep their state but still take the new stop reason.
        if (stopReason != 0 && (state == 0 || state == 2)) {
            state = 1;
        } else if (stopReason == 0 && state == 1) {
            state = 0;
        }
        DownloadRecord updated = new DownloadRecord(download.request, state, download.startTimeMs, System.currentTimeMillis(), download.contentLength, stopReason, download.failureReason, download.progress);
        index.putDownload(updated);
        // For the running download, current takes the new stop reason so that progress saves keep
        // it, and a stop cancels its task.
        if (current != null && current.request.id.equals(id)) {
            current = updated;
            if (stopReason != 0) {
                task.cancel();
            }
        }
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            DownloadRecord download;
            synchronized (this) {
                // Waits, with the monitor released, until an addDownload or setStopReason call
                // wakes it; an interrupt ends the thread.
                while ((download = nextQueued()) == null) {
                    current = null;
                    changed();
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                progress = new DownloadProgress(0, -1f);
                // The download is marked as downloading, with fresh progress, before its task
                // starts.
                current = put(download, 2, download.contentLength, progress);
                // Content type 4 from Tags.inferContentType takes the HLS downloader; anything
                // else goes to PrefetchTask.
                boolean hls = Tags.inferContentType(download.request.uri, download.request.mimeType) == 4;
                task = hls ? new HlsDownloader(download.request, cacheDataSourceFactory) : new PrefetchTask(download, cacheDataSourceFactory, null, 0L, -1L);
            }
            changed();
            boolean completed;
            try {
                // Runs outside the lock so setStopReason can cancel it meanwhile; any throwable
                // counts as a failure.
                task.execute(this);
                completed = true;
            } catch (Throwable th) {
                completed = false;
            }
            // A cancelled task may leave this thread interrupted.
            Thread.interrupted();
            synchronized (this) {
                // Read again because a stop or a re-add may have changed the record while the task
                // ran.
                DownloadRecord latest = index.getDownload(download.request.id);
                long bytes = progress.bytesDownloaded;
                // A task cancelled before it started returns as if done, so a stopped download
                // stays stopped.
                if (completed && latest.state != 1) {
                    // On success, the bytes downloaded become the content length, at 100 percent.
                    put(latest, 3, bytes, new DownloadProgress(bytes, 100f));
                } else {
                    // A download stopped, or queued again, while it ran keeps that state.
                    put(latest, latest.state == 2 ? 4 : latest.state, latest.contentLength, progress);
                }
            }
        }
    }

    @Override
    public void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded) {
        // Each call updates the in-memory progress, but the index is written only a second or more
        // after the last save. Example: reports 500 ms and 1200 ms after a save; the first only
        // updates memory, the second saves and notifies the service.
        long now = SystemClock.elapsedRealtime();
        boolean save = now - lastProgressMs >= 1000;
        synchronized (this) {
            progress = new DownloadProgress(bytesDownloaded, percentDownloaded);
            if (save) {
                lastProgressMs = now;
                current = put(current, current.state, contentLength, progress);
            }
        }
        if (save) {
            changed();
        }
    }

    private DownloadRecord nextQueued() {
        // Only queued records (state 0) are picked, and the cursor is closed on return.
        try (Cursor cursor = index.query("state = ?", new String[]{"0"})) {
            return cursor.moveToFirst() ? DownloadIndex.readDownload(cursor) : null;
        }
    }

    private DownloadRecord put(DownloadRecord download, int state, long contentLength, DownloadProgress progress) {
        // The failure reason is 1 for a failed download and 0 otherwise; the stop reason carries
        // over from the given record.
        DownloadRecord updated = new DownloadRecord(download.request, state, download.startTimeMs, System.currentTimeMillis(), contentLength, download.stopReason, state == 4 ? 1 : 0, progress);
        index.putDownload(updated);
        return updated;
    }

    // Tells the service what runs now; null when nothing is left.
    private void changed() {
        // The field is read once, so the null check and the call use the same service.
        DownloadServiceBase service = this.service;
        if (service != null) {
            service.onDownloadsChanged(current);
        }
    }
}
