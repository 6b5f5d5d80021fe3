/*
 * cache opens the data source and reads into one buffer until the end or the requested length.
 * Once open succeeds, the source is closed in finally, so CacheDataSource's close can commit or
 * discard what was written.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Reads a spec through a cache data source to its end, which caches what was not cached yet, and
 * reports each read to the listener.
 */
public final class CacheWriter {
    public final CacheDataSource dataSource;
    public final DataSpec dataSpec;
    public final byte[] buffer;
    public final ProgressListener listener;
    public volatile boolean canceled;

    public CacheWriter(CacheDataSource dataSource, DataSpec dataSpec, byte[] temporaryBuffer, ProgressListener listener) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        // A 128 KiB buffer is allocated when none is given.
        this.buffer = temporaryBuffer != null ? temporaryBuffer : new byte[128 * 1024];
        this.listener = listener;
    }

    public void cache() throws IOException {
        long length = dataSource.open(dataSpec);
        // The listener gets this total: the spec's length when known, otherwise what open
        // returned.
        long requestLength = dataSpec.length != -1 ? dataSpec.length : length;
        long cached = 0;
        try {
            while (true) {
                // Cancellation is checked before each read, so a cancel from another thread stops
                // the loop after at most one more read and shows up as InterruptedIOException.
                if (canceled) {
                    throw new InterruptedIOException();
                }
                // With a known length the last read is trimmed. For example, 300 KiB with a 128
                // KiB buffer reads 128, 128, then 44 KiB, and a max of 0 then ends the loop
                // without another read.
                int max = dataSpec.length == -1 ? buffer.length : (int) Math.min(buffer.length, dataSpec.length - cached);
                int read = max == 0 ? -1 : dataSource.read(buffer, 0, max);
                if (read == -1) {
                    return;
                }
                cached += read;
                if (listener != null) {
                    listener.onProgress(requestLength, cached, read);
                }
            }
        } finally {
            dataSource.close();
        }
    }

    public void cancel() {
        canceled = true;
    }
}
