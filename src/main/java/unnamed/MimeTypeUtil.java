/*
 * Maps an audio MIME type to an android.media.AudioFormat encoding constant, with 0 for anything
 * unrecognised; for LATM AAC the codecs string decides the profile.
 */
package unnamed;

import android.media.AudioFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MimeTypeUtil {
    /**
     * Group 1 is two letters or digits, group 2 an optional one- or two-digit number; "mp4a.40.2"
     * gives groups "40" and "2".
     */
    private static final Pattern MP4A = Pattern.compile("^mp4a\\.([a-zA-Z0-9]{2})(?:\\.([0-9]{1,2}))?$");

    /**
     * The AudioFormat encoding of an audio MIME type, or 0 when there is none. AAC is told apart
     * by the audio object type in codecs, e.g. "mp4a.40.2".
     */
    public static int getEncoding(String mimeType, String codecs) {
        // mimeType must be non-null, since switching on a null String throws NullPointerException.
        switch (mimeType) {
            case "audio/mpeg":
                return AudioFormat.ENCODING_MP3;
            case "audio/ac3":
                return AudioFormat.ENCODING_AC3;
            case "audio/eac3":
                return AudioFormat.ENCODING_E_AC3;
            case "audio/eac3-joc":
                return AudioFormat.ENCODING_E_AC3_JOC;
            case "audio/ac4":
                return AudioFormat.ENCODING_AC4;
            case "audio/vnd.dts":
                return AudioFormat.ENCODING_DTS;
            case "audio/vnd.dts.hd":
                return AudioFormat.ENCODING_DTS_HD;
            case "audio/true-hd":
                return AudioFormat.ENCODING_DOLBY_TRUEHD;
            case "audio/opus":
                return AudioFormat.ENCODING_OPUS;
            case "audio/mp4a-latm":
                // Null codecs, or codecs not shaped like mp4a.XX or mp4a.XX.N, give 0 instead of a
                // default AAC profile.
                Matcher matcher = codecs == null ? null : MP4A.matcher(codecs);
                if (matcher == null || !matcher.matches()) {
                    return 0;
                }
                // Group 1 is never checked, and a missing group 2 becomes 0, which falls to
                // default; "mp4a.40" matches but returns 0, while "mp4a.40.5" returns HE-AAC v1.
                switch (matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2))) {
                    case 2:
                        return AudioFormat.ENCODING_AAC_LC;
                    case 5:
                        return AudioFormat.ENCODING_AAC_HE_V1;
                    case 29:
                        return AudioFormat.ENCODING_AAC_HE_V2;
                    case 23:
                        return AudioFormat.ENCODING_AAC_ELD;
                    case 42:
                        return AudioFormat.ENCODING_AAC_XHE;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }
}
