package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MimeTypeUtil {
    private static final Pattern MP4A = Pattern.compile("^mp4a\\.([a-zA-Z0-9]{2})(?:\\.([0-9]{1,2}))?$");

    /**
     * The AudioFormat encoding of an audio MIME type, or 0 when there is none. AAC is told apart
     * by the audio object type in codecs, e.g. "mp4a.40.2".
     */
    public static int getEncoding(String mimeType, String codecs) {
        switch (mimeType) {
            case "audio/mpeg":
                return 9;
            case "audio/ac3":
                return 5;
            case "audio/eac3":
                return 6;
            case "audio/eac3-joc":
                return 18;
            case "audio/ac4":
                return 17;
            case "audio/vnd.dts":
                return 7;
            case "audio/vnd.dts.hd":
                return 8;
            case "audio/true-hd":
                return 14;
            case "audio/opus":
                return 20;
            case "audio/mp4a-latm":
                Matcher matcher = codecs == null ? null : MP4A.matcher(codecs);
                if (matcher == null || !matcher.matches()) {
                    return 0;
                }
                switch (matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2))) {
                    case 2:
                        return 10;
                    case 5:
                        return 11;
                    case 29:
                        return 12;
                    case 23:
                        return 15;
                    case 42:
                        return 16;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }
}
