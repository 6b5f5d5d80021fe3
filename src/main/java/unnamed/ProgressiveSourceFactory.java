/*
 * Builds sources for items read as one file: with hls false, MediaSource.openAll opens only the
 * item's uri and cache key as a single piece.
 */
package unnamed;

public final class ProgressiveSourceFactory implements MediaSourceFactory {
    public final SourceFactory dataSourceFactory;
    public final ExtractorsFactory extractorsFactory;

    public ProgressiveSourceFactory(SourceFactory dataSourceFactory, ExtractorsFactory extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public MediaSource createMediaSource(MediaEntry item) {
        // Each call makes a new MediaSource that shares this factory's data source factory.
        return new MediaSource(item, dataSourceFactory, false);
    }
}
