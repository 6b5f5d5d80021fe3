/*
 * Implements DataSource over HttpsURLConnection. open sends the request and keeps the connection
 * and its body stream, read pulls from that stream, and close releases both.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reads an https resource, asking for the spec's byte range. Redirects are followed only within
 * https, and any answer outside 2xx fails the open.
 */
public final class HttpDataSource implements DataSource {
    public HttpsURLConnection connection;
    public InputStream stream;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        URLConnection urlConnection = new URL(dataSpec.uri.toString()).openConnection();
        // Plain http and other schemes fail here, before anything is sent.
        if (!(urlConnection instanceof HttpsURLConnection)) {
            throw new IOException("Only https is read: " + dataSpec.uri);
        }
        connection = (HttpsURLConnection) urlConnection;
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        // Example: position 100 with length 50 asks for bytes=100-149, position 100 with length -1
        // asks for bytes=100- to the end, and position 0 with length -1 sends no Range.
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String end = dataSpec.length == -1 ? "" : Long.toString(dataSpec.position + dataSpec.length - 1);
            connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + end);
        }
        // This call sends the request and waits for the headers, within the timeouts set above.
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            // The connection is released before throwing, so both fields are null after a failed
            // open.
            close();
            throw new IOException("Response code " + responseCode + ": " + dataSpec.uri);
        }
        stream = connection.getInputStream();
        // The body length as the server reports it, or -1 when it is unknown.
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        // The finally block disconnects even when closing the stream throws, and nulling the
        // fields makes a second close do nothing.
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            stream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
