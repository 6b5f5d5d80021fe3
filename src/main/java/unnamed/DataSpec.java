package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Which bytes of a resource to read: from position, length bytes (-1 to the end), cached under key.
 */
public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    /**
     * Only uri, position, length, key and flags are kept; the offset, method, body and headers are
     * ignored.
     */
    public DataSpec(Uri uri, long uriPositionOffset, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders, long position, long length, String key, int flags) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
