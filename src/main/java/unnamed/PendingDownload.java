package unnamed;

/**
 * The one download waiting for the notification permission.
 */
public final class PendingDownload {
    public final VideoDownloadItem item;
    /**
     * The result the waiting call is answered through.
     */
    public final CallResult result;

    public PendingDownload(VideoDownloadItem item, CallResult result) {
        this.item = item;
        this.result = result;
    }
}
