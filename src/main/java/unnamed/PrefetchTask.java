/*
 * Caches one byte range of a download request's URI. The constructor turns the request into a
 * DataSpec and builds a CacheWriter over a fresh cache data source. execute wraps the task in a
 * CacheTaskFuture, runs it on the calling thread and waits for the result. cancel may be called
 * from another thread, so the future and the flag are volatile. remove drops the cached resource
 * under the key built from the same DataSpec.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class PrefetchTask implements CachingTask {
    public final CacheDataSource cacheDataSource;
    public final DataSpec dataSpec;
    public final CacheWriter cacheWriter;

    public volatile CacheTaskFuture cacheTaskFuture;

    /**
     * Checked once, before the future is created, so a cancel that comes first makes execute
     * return without doing any work.
     */
    public volatile boolean canceled;

    public TransferListener transferListener;

    public PrefetchTask(
        DownloadRecord requestHolder,
        CacheDataSourceFactory cacheDataSourceFactory,
        ProgressListener progressListener,
        long offset,
        long length
    ) {
        var request = requestHolder.request;
        Uri uri = request.uri;
        String cacheKey = request.cacheKey;
        Checks.checkNotNull(uri, "The uri must be set.");
        // Only the range given by offset and length is requested, and the request's cache key, if
        // it has one, goes with it.
        this.dataSpec = new DataSpec(uri, 0L, 1, null, Collections.emptyMap(), offset, length, cacheKey, 4);
        var upstreamFactory = cacheDataSourceFactory.upstreamFactory;
        // With no upstream factory, null is passed in place of an upstream source.
        this.cacheDataSource = cacheDataSourceFactory.createCacheDataSource(
            upstreamFactory != null ? upstreamFactory.createDataSource() : null, 1);

        var progressReporter = new ProgressCallback(23, this);

        this.cacheWriter = new CacheWriter(cacheDataSource, dataSpec, null, progressReporter);
    }

    @Override
    public final void execute(TransferListener listener) {
        transferListener = listener;
        try {
            try {
                if (!canceled) {
                    // Stored before run so that a concurrent cancel can reach the running future.
                    cacheTaskFuture = new CacheTaskFuture(this);
                    cacheTaskFuture.run();
                    try {
                        cacheTaskFuture.get();
                    } catch (ExecutionException e) {
                        // The failure arrives wrapped; its cause is rethrown as it is, whether or
                        // not it is an IOException.
                        var exception = e.getCause();
                        if (!(exception instanceof IOException)) {
                            throw exception;
                        }
                        throw (IOException) exception;
                    }
                }
            } finally {
                // A task cancelled before it started has no future to wait for.
                if (cacheTaskFuture != null) {
                    cacheTaskFuture.release();
                }
            }
        } catch (Throwable t) {
            // Lets checked causes such as IOException leave execute unchanged and unwrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void cancel() {
        // Set before the future is read, so an execute that has not yet built its future skips the
        // work.
        canceled = true;
        // Read once into a local, because execute may replace the field at the same time.
        var future = cacheTaskFuture;
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public final void remove() {
        var cache = cacheDataSource.cache;
        // Built from the same DataSpec that the writer was given.
        var key = cacheDataSource.cacheKeyFactory.buildCacheKey(dataSpec);
        cache.removeResource(key);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
