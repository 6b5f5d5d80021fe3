/*
 * Holds usage, content type and flags, and turns them into platform AudioAttributes.
 */
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttrs {
    public final int usage;
    public final int contentType;
    public final int flags;
    /**
     * Null until getPlatformAttributes first runs; after that the same object is returned.
     */
    public AudioAttributes platformAttributes;

    public AudioAttrs(int usage, int contentType, int flags) {
        this.usage = usage;
        this.contentType = contentType;
        this.flags = flags;
    }

    // Built on first use and kept.
    public AudioAttributes getPlatformAttributes() {
        if (platformAttributes == null) {
            platformAttributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).setFlags(flags).build();
        }
        return platformAttributes;
    }
}
