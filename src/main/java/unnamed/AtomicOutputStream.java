/*
 * Writes and flushes pass straight through to the wrapped FileOutputStream; only close differs.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file stream whose close syncs the bytes to the disk first.
 */
public final class AtomicOutputStream extends OutputStream {
    public final FileOutputStream out;

    public AtomicOutputStream(File file) throws FileNotFoundException {
        out = new FileOutputStream(file);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // The stream is flushed and then synced before it closes, so a close that returns normally
        // means the bytes have reached the device. The finally still closes the stream if the sync
        // throws, and that exception is passed on.
        try {
            out.flush();
            out.getFD().sync();
        } finally {
            out.close();
        }
    }
}
