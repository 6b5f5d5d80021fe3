/*
 * checkNotNull throws IllegalStateException with the message on null and otherwise returns the
 * reference for inline use; checkState passes its condition to Audio.check.
 */
package unnamed;

public final class Checks {
    public static void checkState(boolean condition) {
        Audio.check(condition);
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new IllegalStateException(message);
        }
        return reference;
    }
}
