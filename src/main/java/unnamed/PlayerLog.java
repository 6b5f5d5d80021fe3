/*
 * Writes an error message with its throwable to Android's log.
 */
package unnamed;

public final class PlayerLog {
    public static void error(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
