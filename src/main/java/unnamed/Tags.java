/*
 * Lookup helpers for media setup: a content type from a MIME type or a URI path, the first API
 * level for an audio encoding, and the output channel mask for a channel count. Each method is a
 * pure switch or string test with no shared state, and TAG is a fixed log tag.
 */
package unnamed;

import android.media.AudioFormat;
import android.net.Uri;

import java.util.Locale;

public final class Tags {
    public static final String TAG = "ExoPlayerLib";

    /**
     * 4 is HLS, the value startDownload tests for; any other stream gives 0.
     */
    public static int inferContentType(Uri uri, String mimeType) {
        // A MIME type that names HLS wins; any other MIME type still falls through to the path
        // test, so "video/mp4" with path "/a.m3u8" gives 4.
        if (mimeType != null) {
            // Lowercasing with Locale.ROOT keeps the match independent of the device locale, so
            // "Application/X-MpegURL" matches too.
            String mime = mimeType.toLowerCase(Locale.ROOT);
            if (mime.equals("application/x-mpegurl") || mime.equals("application/vnd.apple.mpegurl")) {
                return 4;
            }
        }
        // getPath can be null, for example for an opaque URI, which is why the null check comes
        // before endsWith.
        String path = uri.getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".m3u8") ? 4 : 0;
    }

    /**
     * The API level that introduced an AudioFormat encoding; an unknown one is never supported.
     */
    public static int minApiForEncoding(int encoding) {
        // Encodings that share a level fall through to one return, so AC3 and E_AC3 both give 21.
        switch (encoding) {
            case AudioFormat.ENCODING_AC3:
            case AudioFormat.ENCODING_E_AC3:
                return 21;
            case AudioFormat.ENCODING_DTS:
            case AudioFormat.ENCODING_DTS_HD:
                return 23;
            case AudioFormat.ENCODING_DOLBY_TRUEHD:
                return 25;
            case AudioFormat.ENCODING_MP3:
            case AudioFormat.ENCODING_AAC_LC:
            case AudioFormat.ENCODING_AC4:
            case AudioFormat.ENCODING_E_AC3_JOC:
                return 28;
            case AudioFormat.ENCODING_OPUS:
                return 30;
            case AudioFormat.ENCODING_PCM_32BIT:
                return 31;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * The output channel mask for a channel count, or 0 when there is none.
     */
    public static int channelMaskFor(int channelCount) {
        // Counts 3, 5 and 7 have no single platform constant, so a center bit is OR-ed onto a
        // smaller layout; for example 5 is QUAD plus FRONT_CENTER.
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 3:
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 5:
                return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 7:
                return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                // Zero, negative counts and anything above 8 all land here.
                return 0;
        }
    }
}
