/*
 * Bundles an item's id with its clipping, local, live, media and request settings; every field is
 * final and set once in the constructor, and callers read the fields directly.
 */
package unnamed;

/**
 * One item to download or play; its local configuration says where the media is.
 */
public final class MediaEntry {
    public final String mediaId;
    public final ClipProperties clippingProperties;
    /**
     * MediaSource reads uri, cacheKey and streamKeys from this to load the playlist or open the
     * item.
     */
    public final LocalConfig localConfig;
    public final LiveConfig liveConfig;
    public final MediaInfo mediaMetadata;
    public final RequestInfo requestMetadata;

    public MediaEntry(String mediaId, ClipProperties clippingProperties, LocalConfig localConfig, LiveConfig liveConfig, MediaInfo mediaMetadata, RequestInfo requestMetadata) {
        this.mediaId = mediaId;
        this.clippingProperties = clippingProperties;
        this.localConfig = localConfig;
        this.liveConfig = liveConfig;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }
}
