/*
 * Serves a DataSpec either from a cached file that covers it or from the upstream source. open
 * chooses the path and sets the fields that read and close rely on, so the calls must go open,
 * then read until -1, then close. A temp file is committed only in close, when the upstream read
 * reached its end or delivered exactly the requested length; otherwise the temp file is deleted.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads through the cache. A cached resource is read from its file; otherwise the upstream is
 * read, and a read from the start is written to the cache as it goes and kept once it reached the
 * end. Without an upstream a resource that is not cached fails to open.
 */
public final class CacheDataSource implements DataSource {
    public final MediaCache cache;
    public final DataSource upstream;
    public final KeyFactory cacheKeyFactory;
    public String key;
    public InputStream cached;
    public long remaining;
    public File temp;
    public OutputStream output;
    public long written;
    public long expected;
    public boolean ended;

    public CacheDataSource(MediaCache cache, DataSource upstream, KeyFactory cacheKeyFactory) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheKeyFactory = cacheKeyFactory;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        key = cacheKeyFactory.buildCacheKey(dataSpec);
        File file = cache.getFile(key);
        // The cached file is used when the request is open-ended or the file covers the whole
        // range. For example, position 100 with length 50 needs a file of at least 150 bytes.
        if (file != null && (dataSpec.length == -1 || file.length() >= dataSpec.position + dataSpec.length)) {
            cached = new FileInputStream(file);
            cached.skip(dataSpec.position);
            // For an open-ended request this is the file's tail: a 1000-byte file read from
            // position 200 gives 800.
            remaining = dataSpec.length != -1 ? dataSpec.length : file.length() - dataSpec.position;
            return remaining;
        }
        if (upstream == null) {
            throw new FileNotFoundException("Not cached: " + key);
        }
        long length = upstream.open(dataSpec);
        // The per-open state is reset here, so an instance can be opened again after close.
        expected = dataSpec.length;
        written = 0;
        ended = false;
        // Only reads that start at position 0 are copied into a temp file; a read from any other
        // position passes through without caching.
        if (dataSpec.position == 0) {
            temp = cache.newTempFile();
            output = new FileOutputStream(temp);
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (cached != null) {
            // Reads are capped at remaining, so this path never returns more than the requested
            // length and returns -1 once the length is used up.
            int read = remaining == 0 ? -1 : cached.read(buffer, offset, (int) Math.min(length, remaining));
            if (read > 0) {
                remaining -= read;
            }
            return read;
        }
        int read = upstream.read(buffer, offset, length);
        // ended records that upstream reached its end, which lets close commit even when the
        // length was unknown.
        if (read == -1) {
            ended = true;
        } else if (output != null) {
            output.write(buffer, offset, read);
            written += read;
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (cached != null) {
            cached.close();
            cached = null;
            return;
        }
        // Upstream is closed first, and the finally still finishes the temp file if that close
        // throws.
        try {
            upstream.close();
        } finally {
            if (output != null) {
                output.close();
                output = null;
                // For a 50-byte request, 50 written bytes commit even without reading -1. With
                // length -1, written never equals expected, so only a read to the end commits.
                if (ended || written == expected) {
                    cache.commit(key, temp);
                } else {
                    temp.delete();
                }
            }
        }
    }
}
