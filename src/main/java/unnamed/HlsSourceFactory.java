/*
 * Creates a MediaSource for each media item from the item and the shared data source factory,
 * passing true as its third argument; both factories are fixed at construction.
 */
package unnamed;

public final class HlsSourceFactory implements MediaSourceFactory {
    public final SourceFactory dataSourceFactory;
    public final HlsExtractorFactory extractorFactory;

    public HlsSourceFactory(SourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
    }

    @Override
    public MediaSource createMediaSource(MediaEntry item) {
        return new MediaSource(item, dataSourceFactory, true);
    }
}
