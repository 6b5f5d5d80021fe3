package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * The segments of one HLS stream, its init segment first when it has one.
 */
public final class MediaPlaylist implements FilterableManifest {
    public final List<Uri> segments;

    public MediaPlaylist(List<Uri> segments) {
        this.segments = segments;
    }

    // A media playlist has nothing to filter.
    @Override
    public Object copy(List streamKeys) {
        // Returns this same instance, so callers share it rather than getting a copy.
        return this;
    }
}
