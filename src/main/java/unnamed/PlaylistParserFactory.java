/*
 * Supplies a PlaylistParser, either a default one or one built from a multivariant and media
 * playlist.
 */
package unnamed;

public interface PlaylistParserFactory {
    PlaylistParser wrapSourceDefault();

    PlaylistParser wrapSource(MultivariantPlaylist multivariantPlaylist, MediaPlaylist mediaPlaylist);
}
