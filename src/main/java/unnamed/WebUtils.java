package unnamed;

import android.net.Uri;
import android.util.Patterns;

public final class WebUtils {
    /**
     * The URL as a Uri only when it is https with a host that is not blank or a dotted IP literal,
     * and has no user info; otherwise null.
     */
    public static Uri parseSafeUri(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"https".equals(uri.getScheme()) || host == null || TextUtil.isBlank(host) || uri.getUserInfo() != null || Patterns.IP_ADDRESS.matcher(host).matches()) {
            return null;
        }
        return uri;
    }

    public static String extensionFor(String mimeType) {
        // A null mimeType throws here. Any unlisted type, image/jpeg included, maps to jpg.
        switch (mimeType) {
            case "image/png":
                return "png";
            case "image/webp":
                return "webp";
            case "image/gif":
                return "gif";
            default:
                return "jpg";
        }
    }
}
