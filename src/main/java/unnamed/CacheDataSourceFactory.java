package unnamed;

/**
 * Data sources over the cache; a null upstream factory reads the cache only.
 */
public final class CacheDataSourceFactory implements SourceFactory {
    /**
     * Must be set before createDataSource is called.
     */
    public MediaCache cache;
    public SourceFactory upstreamFactory;

    // Flag 1 blocks on the cache; reads here never run in parallel on one key.
    public CacheDataSource createCacheDataSource(DataSource upstream, int flags) {
        // Flags is not read.
        return new CacheDataSource(cache, upstream, KeyFactory.DEFAULT);
    }

    @Override
    public DataSource createDataSource() {
        // Without an upstream factory, opening anything not already cached fails.
        return createCacheDataSource(upstreamFactory != null ? upstreamFactory.createDataSource() : null, 0);
    }
}
