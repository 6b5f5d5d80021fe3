/*
 * A BufferedOutputStream whose buffer can be reused for a new target after close. close marks the
 * stream closed, flushes, then closes the target; reset is allowed only in that closed state.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ReusableBufferedOutputStream extends BufferedOutputStream {

    public boolean closed;

    public ReusableBufferedOutputStream(OutputStream outputStream, int size) {
        super(outputStream, size);
    }

    public ReusableBufferedOutputStream(OutputStream outputStream) {
        super(outputStream);
    }

    public final void reset(OutputStream stream) {
        // Reset before close fails this check. The count is zeroed, so any bytes left after a
        // failed flush are discarded.
        Checks.checkState(closed);
        out = stream;
        count = 0;
        closed = false;
    }

    @Override
    public final void close() throws IOException {
        closed = true;
        // Both steps run even if one fails. The flush error takes priority, and a close error is
        // kept only when the flush succeeded.
        Throwable flushFailure = null;
        try {
            flush();
        } catch (Throwable e) {
            flushFailure = e;
        }
        try {
            out.close();
        } catch (Throwable e) {
            if (flushFailure == null) {
                flushFailure = e;
            }
        }
        if (flushFailure != null) {
            // Rethrown without being declared, so the error from flush or close passes through
            // unwrapped.
            throw sneakyThrow(flushFailure);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
