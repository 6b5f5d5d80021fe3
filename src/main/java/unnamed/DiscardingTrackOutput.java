package unnamed;

// An output for an unmatched track; it keeps nothing.
public final class DiscardingTrackOutput implements TrackOutput {
}
