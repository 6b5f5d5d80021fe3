/*
 * Copies a ClipBuilder's start and end positions once at construction; later builder changes do
 * not reach it.
 */
package unnamed;

public final class ClipProperties {
    public final long startPositionMs;
    public final long endPositionMs;

    public ClipProperties(ClipBuilder builder) {
        this.startPositionMs = builder.startPositionMs;
        this.endPositionMs = builder.endPositionMs;
    }
}
