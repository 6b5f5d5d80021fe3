/*
 * Builds a ProfileHolder pipeline from the given data source, chunk size and config, pairs the
 * cache with keyFactory in a KeyedState, and gives the pipeline a callback bound to this session.
 */
package unnamed;

public final class CachingSession {
    public final ViewState cache;
    public final DataSource dataSource;
    /**
     * The constructor does not set this, so it stays null until something assigns it.
     */
    public String cacheKey;

    public final ProfileHolder pipeline;

    public CachingSession(ViewState cache, DataSource dataSource, int chunkSize, KeyFactory keyFactory, Config config) {
        this.cache = cache;
        this.dataSource = dataSource;
        ProgressCallback progressCallback = new ProgressCallback(25, this);
        this.pipeline = new ProfileHolder(
            chunkSize,
            dataSource,
            progressCallback,
            new KeyedState(cache, keyFactory),
            config
        );
    }
}
