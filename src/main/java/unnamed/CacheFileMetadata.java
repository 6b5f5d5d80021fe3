/*
 * Pairs a cached file's length with the time it was last touched.
 */
package unnamed;

public final class CacheFileMetadata {
    public final long length;
    public final long lastTouchTimestamp;

    public CacheFileMetadata(long length, long lastTouchTimestamp) {
        this.length = length;
        this.lastTouchTimestamp = lastTouchTimestamp;
    }
}
