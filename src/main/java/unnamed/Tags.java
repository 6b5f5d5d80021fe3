package unnamed;

import android.net.Uri;

import java.util.Locale;

public final class Tags {
    public static final String TAG = "ExoPlayerLib";

    /**
     * 4 is HLS, the value startDownload tests for; any other stream gives 0.
     */
    public static int inferContentType(Uri uri, String mimeType) {
        if (mimeType != null) {
            String mime = mimeType.toLowerCase(Locale.ROOT);
            if (mime.equals("application/x-mpegurl") || mime.equals("application/vnd.apple.mpegurl")) {
                return 4;
            }
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".m3u8") ? 4 : 0;
    }

    /**
     * The API level that introduced an AudioFormat encoding; an unknown one is never supported.
     */
    public static int minApiForEncoding(int encoding) {
        switch (encoding) {
            case 5:
            case 6:
                return 21;
            case 7:
            case 8:
                return 23;
            case 14:
                return 25;
            case 9:
            case 10:
            case 17:
            case 18:
                return 28;
            case 20:
                return 30;
            case 22:
                return 31;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * The output channel mask for a channel count, or 0 when there is none.
     */
    public static int channelMaskFor(int channelCount) {
        switch (channelCount) {
            case 1:
                return 4;
            case 2:
                return 12;
            case 3:
                return 28;
            case 4:
                return 204;
            case 5:
                return 220;
            case 6:
                return 252;
            case 7:
                return 1276;
            case 8:
                return 6396;
            default:
                return 0;
        }
    }
}
