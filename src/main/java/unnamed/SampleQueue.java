/*
 * Declares SampleQueue as a TrackOutput that adds no members.
 */
package unnamed;

public final class SampleQueue implements TrackOutput {
}
