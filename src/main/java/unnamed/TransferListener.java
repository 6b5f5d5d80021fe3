package unnamed;

public interface TransferListener {
    // A percent of -1 is unknown.
    void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
}
