package unnamed;

/**
 * Everything unset: offsets are the unset-time marker, speeds -Float.MAX_VALUE.
 */
public final class LiveConfigBuilder {
    /**
     * That marker is Long.MIN_VALUE + 1, which is not a real offset.
     */
    public long targetOffsetMs = -9223372036854775807L;
    public long minOffsetMs = -9223372036854775807L;
    public long maxOffsetMs = -9223372036854775807L;
    /**
     * -Float.MAX_VALUE lies below every real speed, so it can't be taken for one.
     */
    public float minPlaybackSpeed = -Float.MAX_VALUE;
    public float maxPlaybackSpeed = -Float.MAX_VALUE;
}
