package unnamed;

/**
 * Kind 17 is "audio output released".
 */
public final class ErrorEvent extends EventData {
    public ErrorEvent(int kind) {
        super(kind);
    }

    public static void fail(String message) {
        // Always throws with the given message and never returns.
        throw new RuntimeException(message);
    }
}
