package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtil {
    /**
     * Closes after a failure without hiding it: a close failure is added to the cause as
     * suppressed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        // With no earlier failure, a close failure propagates as the main exception.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            // Caught here so the caller's cause stays the exception that gets thrown.
            cause.addSuppressed(th);
        }
    }
}
