/*
 * Holds a database Cursor behind Closeable; closing the wrapper closes the cursor it was built
 * with.
 */
package unnamed;

import android.database.Cursor;

import java.io.Closeable;

public final class DownloadCursor implements Closeable {
    public final Cursor cursor;

    public DownloadCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void close() {
        cursor.close();
    }
}
