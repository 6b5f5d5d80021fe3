package unnamed;

// Where one track's samples go.
public interface TrackOutput {
}
