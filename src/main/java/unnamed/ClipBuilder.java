package unnamed;

/**
 * No clipping by default: from 0 to the end of the source (Long.MIN_VALUE).
 */
public final class ClipBuilder {
    /**
     * Milliseconds from the start of the source.
     */
    public long startPositionMs;
    public long endPositionMs = Long.MIN_VALUE;
}
