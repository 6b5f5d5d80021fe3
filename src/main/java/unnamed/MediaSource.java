package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * An item with the data sources it is read through; an HLS item is read playlist by playlist.
 */
public final class MediaSource {
    public final MediaEntry item;
    public final SourceFactory dataSourceFactory;
    public final boolean hls;

    public MediaSource(MediaEntry item, SourceFactory dataSourceFactory, boolean hls) {
        this.item = item;
        this.dataSourceFactory = dataSourceFactory;
        this.hls = hls;
    }

    // Loads the playlist an HLS item starts from.
    public Object prepare() throws IOException {
        LocalConfig config = item.localConfig;
        // Each call opens a fresh data source to load the playlist.
        return HlsDownloader.loadPlaylist(dataSourceFactory.createDataSource(), config.uri, config.cacheKey, config.streamKeys);
    }

    /**
     * Opens every piece of the item once: each playlist and segment of an HLS item, or the file.
     */
    public void openAll() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        LocalConfig config = item.localConfig;
        // A non-HLS item is one spec for its whole uri under its cache key.
        List<DataSpec> pieces = hls ? HlsDownloader.pieces(dataSource, config.uri, config.cacheKey, config.streamKeys) : Audio.listOf(HlsDownloader.spec(config.uri, config.cacheKey));
        for (DataSpec piece : pieces) {
            // One shared data source holds one piece open at a time; if open throws, the remaining
            // pieces are skipped and the exception propagates.
            dataSource.open(piece);
            dataSource.close();
        }
    }
}
