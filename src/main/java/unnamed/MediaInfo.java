/*
 * Empty media metadata; EMPTY is one shared instance for items that carry none.
 */
package unnamed;

public final class MediaInfo {
    public static final MediaInfo EMPTY = new MediaInfo();
}
