/*
 * Caches an HLS stream piece by piece and can remove it later. pieces loads the top playlist
 * filtered by the stream keys; for a multivariant playlist it loads each variant and rendition
 * playlist and gathers their segment URIs, otherwise it takes the media playlist's own segments.
 * execute writes each piece with a CacheWriter, checking canceled between pieces, and feeds
 * progress through onProgress to the TransferListener. remove lists the pieces again through a
 * source built with a null upstream and removes each one's cache key.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Downloads an HLS stream into the cache: the playlist through the stream-key filter, each media
 * playlist it names and every segment, each under its own URI.
 */
public final class HlsDownloader implements CachingTask, ProgressListener {
    public final DownloadRequest request;
    public final CacheDataSourceFactory cacheDataSourceFactory;
    public final CacheDataSource dataSource;
    /**
     * Volatile so cancel on another thread sees the writer now running and can stop it mid-piece.
     */
    public volatile CacheWriter cacheWriter;
    public volatile boolean canceled;
    public TransferListener listener;
    public long bytesDownloaded;
    public int piecesDone;
    public int pieceCount;

    public HlsDownloader(DownloadRequest request, CacheDataSourceFactory cacheDataSourceFactory) {
        this.request = request;
        this.cacheDataSourceFactory = cacheDataSourceFactory;
        // This source, with an upstream, serves every download pass; remove builds its own with a
        // null upstream.
        this.dataSource = cacheDataSourceFactory.createCacheDataSource(cacheDataSourceFactory.upstreamFactory.createDataSource(), 1);
    }

    public static DataSpec spec(Uri uri, String key) {
        // Each piece is a whole resource, from position 0 with length -1; only the top playlist
        // passes the request's cache key, the others pass null.
        return new DataSpec(uri, 0L, 1, null, Collections.emptyMap(), 0L, -1L, key, 0);
    }

    public static Object loadPlaylist(DataSource dataSource, Uri uri, String key, List streamKeys) throws IOException {
        // The playlist is parsed as it is read through dataSource, so during execute its bytes go
        // through the cache source while listing.
        return new DownloadChannelHandler(16, new HlsPlaylistParser(), streamKeys).loadFilteredPlaylist(uri, new InputSource(dataSource, spec(uri, key)));
    }

    /**
     * Every piece of the stream, playlists first, read through the data source while listing them.
     */
    public static List<DataSpec> pieces(DataSource dataSource, Uri uri, String key, List streamKeys) throws IOException {
        ArrayList<DataSpec> pieces = new ArrayList<>();
        // The top playlist is listed first, so it is cached before anything it names.
        pieces.add(spec(uri, key));
        Object playlist = loadPlaylist(dataSource, uri, key, streamKeys);
        // LinkedHashSet drops a segment URI shared by several playlists while keeping first-seen
        // order, so each segment is cached once.
        LinkedHashSet<Uri> segments = new LinkedHashSet<>();
        if (playlist instanceof MultivariantPlaylist) {
            ArrayList<Uri> mediaPlaylists = new ArrayList<>(((MultivariantPlaylist) playlist).variants);
            mediaPlaylists.addAll(((MultivariantPlaylist) playlist).renditions);
            for (Uri mediaPlaylist : mediaPlaylists) {
                pieces.add(spec(mediaPlaylist, null));
                // Media playlists get a null cache key and null stream keys, so filtering applies
                // only at the top level.
                segments.addAll(((MediaPlaylist) loadPlaylist(dataSource, mediaPlaylist, null, null)).segments);
            }
        } else {
            // A top playlist that is not multivariant is cast to MediaPlaylist; any other type
            // throws ClassCastException.
            segments.addAll(((MediaPlaylist) playlist).segments);
        }
        for (Uri segment : segments) {
            pieces.add(spec(segment, null));
        }
        return pieces;
    }

    @Override
    public void execute(TransferListener listener) throws IOException {
        this.listener = listener;
        List<DataSpec> pieces = pieces(dataSource, request.uri, request.cacheKey, request.streamKeys);
        // Example: a multivariant playlist naming 2 media playlists with 10 distinct segments
        // gives 1 + 2 + 10 = 13 pieces.
        pieceCount = pieces.size();
        for (DataSpec piece : pieces) {
            // Cancellation is checked only between pieces; cancel stops a piece in progress
            // through its writer.
            if (canceled) {
                throw new InterruptedIOException();
            }
            cacheWriter = new CacheWriter(dataSource, piece, null, this);
            cacheWriter.cache();
            piecesDone++;
            // Called with no new bytes just to publish the finished count; after 4 of 13 pieces
            // the percent is 400 / 13, about 30.8.
            onProgress(-1, 0, 0);
        }
    }

    // The percent counts finished pieces.
    @Override
    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        bytesDownloaded += newBytesCached;
        if (listener != null) {
            // The length here is -1, and bytesDownloaded sums new bytes across all pieces.
            listener.onProgress(-1, bytesDownloaded, piecesDone * 100f / pieceCount);
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        // Reading the volatile once makes the null check and the cancel act on the same writer.
        CacheWriter writer = cacheWriter;
        if (writer != null) {
            writer.cancel();
        }
    }

    // Lists the pieces from the cache alone, then removes each.
    @Override
    public void remove() {
        MediaCache cache = cacheDataSourceFactory.cache;
        try {
            // The same URI, cache key and stream keys as in execute, so the listing follows the
            // same filter.
            for (DataSpec piece : pieces(cacheDataSourceFactory.createCacheDataSource(null, 0), request.uri, request.cacheKey, request.streamKeys)) {
                cache.removeResource(KeyFactory.DEFAULT.buildCacheKey(piece));
            }
        } catch (IOException e) {
            // If listing throws, only the top playlist's resource is removed.
            cache.removeResource(KeyFactory.DEFAULT.buildCacheKey(spec(request.uri, request.cacheKey)));
        }
    }
}
