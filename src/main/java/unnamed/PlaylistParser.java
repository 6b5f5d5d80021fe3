/*
 * Loads the playlist at a URI through an input source; the result's type depends on the
 * implementation.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface PlaylistParser {
    Object loadFilteredPlaylist(Uri uri, InputSource inputSource) throws IOException;
}
