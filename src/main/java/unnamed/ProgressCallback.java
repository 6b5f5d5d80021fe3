package unnamed;

/**
 * Kind 23 passes a PrefetchTask's cache progress to its transfer listener, with the percent of
 * the request length when that is known; kind 25 belongs to a CachingSession, which takes none.
 */
public final class ProgressCallback implements ProgressListener {
    public final int kind;
    public final Object owner;

    public ProgressCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        TransferListener listener = kind == 23 ? ((PrefetchTask) owner).transferListener : null;
        if (listener != null) {
            // An unknown (-1) or zero length gives -1 instead of dividing; e.g. 250 of 1000 bytes
            // gives 25.0.
            float percent = requestLength == -1 || requestLength == 0 ? -1f : bytesCached * 100f / requestLength;
            listener.onProgress(requestLength, bytesCached, percent);
        }
    }
}
