/*
 * Sends warnings to android.util.Log.w; logWarning only delegates to warn.
 */
package unnamed;

public final class LogUtil {
    public static void warn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }
}
