/*
 * Describes a track's sample rate, channel count, MIME type and codecs.
 */
package unnamed;

// -1 means no value.
public final class TrackFormat {
    public int sampleRate = -1;
    public int channelCount = -1;
    public String sampleMimeType;
    public String codecs;
}
