package unnamed;

import java.io.IOException;

/**
 * Reads one resource: open returns its length from the spec's position, or -1 when unknown; read
 * returns -1 at the end.
 */
public interface DataSource {
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Fills buffer from offset and returns the count read, or -1.
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
