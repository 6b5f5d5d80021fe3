/*
 * An immutable snapshot of one download: its request with state, timing, length, stop and failure
 * reasons and progress. DownloadIndex writes each field to its own column and rebuilds the record
 * from a row, so a change means building a new record.
 */
package unnamed;

/**
 * A download in the index. States: 0 queued, 1 stopped, 2 downloading, 3 completed, 4 failed,
 * 5 removing, 7 restarting.
 */
public final class DownloadRecord {
    public final DownloadRequest request;
    public final int state;
    public final long startTimeMs;
    public final long updatedAt;
    // -1 when unknown.
    public final long contentLength;
    public final int stopReason;
    public final int failureReason;
    public final DownloadProgress progress;

    public DownloadRecord(DownloadRequest request, int state, long startTimeMs, long updatedAt, long contentLength, int stopReason, int failureReason, DownloadProgress progress) {
        this.request = request;
        this.state = state;
        this.startTimeMs = startTimeMs;
        this.updatedAt = updatedAt;
        this.contentLength = contentLength;
        this.stopReason = stopReason;
        this.failureReason = failureReason;
        this.progress = progress;
    }
}
