package unnamed;

/**
 * Throwers behind require, check and error; callers follow each call with a return.
 */
public final class Failures {
    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidState(String message) {
        throw new IllegalStateException(message);
    }

    // The message reaches the Dart side unchanged as the error text.
    public static void fail(String message) {
        // Raised as IllegalArgumentException, so callers catching that type see it.
        invalidArgument(message);
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
