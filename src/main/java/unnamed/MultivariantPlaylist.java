package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The variant streams of an HLS stream and its renditions (separate audio or subtitles).
 */
public final class MultivariantPlaylist implements FilterableManifest {
    public final List<Uri> variants;
    public final List<Uri> renditions;

    public MultivariantPlaylist(List<Uri> variants, List<Uri> renditions) {
        this.variants = variants;
        this.renditions = renditions;
    }

    /**
     * Keeps the variants whose indexes are the keys, in their own order, and every rendition.
     */
    @Override
    public Object copy(List streamKeys) {
        ArrayList<Uri> kept = new ArrayList<>();
        for (int i = 0; i < variants.size(); i++) {
            // contains compares boxed Integers, so keys of another type never match; a key past
            // the end is ignored.
            if (streamKeys.contains(i)) {
                kept.add(variants.get(i));
            }
        }
        // e.g. keys [2, 0] over three variants keep variants 0 and 2, in that order; the
        // renditions list is shared, not copied.
        return new MultivariantPlaylist(kept, renditions);
    }
}
