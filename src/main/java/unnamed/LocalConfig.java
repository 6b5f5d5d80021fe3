package unnamed;

import android.net.Uri;

import java.util.List;

public final class LocalConfig {
    public final Uri uri;
    public final String mimeType;
    public final List streamKeys;
    public final String cacheKey;

    /**
     * DRM, tag, subtitles and image duration are not used by downloads or playback here.
     */
    public LocalConfig(Uri uri, String mimeType, Object drmConfig, List streamKeys, String cacheKey, List subtitleConfigs, Object tag, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        // The list is stored as passed, not copied.
        this.streamKeys = streamKeys;
        this.cacheKey = cacheKey;
    }
}
