package unnamed;

/**
 * Media sources that read through the given data source factory, HLS when the item is HLS.
 */
public final class CachedSourceFactory implements MediaSourceFactory {
    public final SourceFactory dataSourceFactory;

    public CachedSourceFactory(CacheDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public MediaSource createMediaSource(MediaEntry item) {
        // The item must carry a local config.
        LocalConfig config = item.localConfig;
        // Content type 4 takes the HLS factory; every other type is read progressively. A new
        // factory is built on each call.
        return (Tags.inferContentType(config.uri, config.mimeType) == 4 ? new HlsSourceFactory(dataSourceFactory, new HlsExtractorFactory()) : new ProgressiveSourceFactory(dataSourceFactory, ExtractorsFactory.DEFAULT)).createMediaSource(item);
    }
}
