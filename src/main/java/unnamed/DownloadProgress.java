/*
 * Pairs the bytes a download has fetched with its completion percent, as the index keeps them in
 * two columns.
 */
package unnamed;

public final class DownloadProgress {
    public final long bytesDownloaded;
    // -1 when unknown.
    public final float percentDownloaded;

    public DownloadProgress(long bytesDownloaded, float percentDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
        this.percentDownloaded = percentDownloaded;
    }
}
