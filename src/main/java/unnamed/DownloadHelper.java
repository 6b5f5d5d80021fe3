package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Prepares an item for download and hands the result to its callback on the thread that built
 * it. An HLS item needs its playlist loaded first; a progressive one needs no preparation.
 */
public final class DownloadHelper {
    public static final SelectorParameters DEFAULT_PARAMETERS = new SelectorParameters();
    public final MediaEntry item;
    public final MediaSource mediaSource;
    public final SelectorParameters parameters;
    public final Controller rendererCapabilities;
    public final Handler callbackHandler;
    public final int preparationMode;
    public Channel callback;
    public MediaPreparer mediaPreparer;

    public DownloadHelper(MediaEntry item, MediaSource mediaSource, SelectorParameters parameters, Controller rendererCapabilities) {
        this.item = item;
        this.mediaSource = mediaSource;
        this.parameters = parameters;
        this.rendererCapabilities = rendererCapabilities;
        Looper looper = Looper.myLooper();
        // A thread without a looper gets its callbacks on the main thread instead.
        this.callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // Mode 1 means the HLS playlist must load before the result; mode 0 needs no preparation.
        this.preparationMode = mediaSource.hls ? 1 : 0;
    }

    /**
     * With no renderer capabilities no track is selected, so the item's own stream keys stand and
     * an empty list downloads every stream.
     */
    public DownloadRequest getDownloadRequest(String id, byte[] data) {
        LocalConfig config = item.localConfig;
        // Only the item's local config is read; parameters and renderer capabilities do not change
        // the request.
        return new DownloadRequest(id, config.uri, config.mimeType, config.streamKeys, config.cacheKey, data);
    }
}
