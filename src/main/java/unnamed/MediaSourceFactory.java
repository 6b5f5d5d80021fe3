/*
 * Turns a media entry into a MediaSource; ProgressiveSourceFactory is one implementation.
 */
package unnamed;

public interface MediaSourceFactory {
    MediaSource createMediaSource(MediaEntry item);
}
