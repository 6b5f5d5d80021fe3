/*
 * Serves reads from one of two sources chosen at open. Web URIs are delegated to the base source;
 * any other URI is opened as a stream through the ContentResolver. read and close then go to
 * whichever was opened.
 */
package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends http and https to the network source, and reads file, content and resource URIs through
 * the ContentResolver.
 */
public final class ContextDataSource implements DataSource {
    public final Context context;
    public final DataSource base;
    public InputStream local;

    public ContextDataSource(Context context, DataSource base) {
        this.context = context;
        this.base = base;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        // The scheme match is exact and case-sensitive, so "HTTP" falls through to the
        // ContentResolver path.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return base.open(dataSpec);
        }
        // A non-null local stream marks the local path for read and close.
        local = context.getContentResolver().openInputStream(dataSpec.uri);
        if (local == null) {
            throw new FileNotFoundException(dataSpec.uri.toString());
        }
        // skip may skip fewer bytes than asked, and its return value is not checked.
        local.skip(dataSpec.position);
        // The spec's length is returned as is, so -1 stays -1 (unknown) rather than the stream's
        // real size.
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return local != null ? local.read(buffer, offset, length) : base.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (local != null) {
            local.close();
            // Cleared so the next open starts without a stale local stream and a later close goes
            // to base.
            local = null;
            return;
        }
        base.close();
    }
}
