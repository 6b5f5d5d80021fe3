package unnamed;

/**
 * Track selection for downloads: the highest bitrate wherever a choice is made.
 */
public final class SelectorParameters {
    /**
     * Final and true, so every instance forces the highest supported bitrate.
     */
    public final boolean forceHighestSupportedBitrate = true;
}
