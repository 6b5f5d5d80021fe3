/*
 * Adapts a DataSource to InputStream so that stream readers such as BufferedReader can consume it;
 * the opened flag ties open and close together.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A data source's resource as a stream; it is opened on the first read and closed with the stream.
 */
public final class InputSource extends InputStream {
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public boolean opened;

    public InputSource(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    @Override
    public int read() throws IOException {
        byte[] single = new byte[1];
        // Masking keeps a 0xFF byte as 255, so -1 comes back only at the end of data.
        return read(single, 0, 1) == -1 ? -1 : single[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // If open throws, opened stays false and the next read tries to open again.
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
        return dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        // Closing before any read, or closing twice, leaves the data source untouched.
        if (opened) {
            opened = false;
            dataSource.close();
        }
    }
}
