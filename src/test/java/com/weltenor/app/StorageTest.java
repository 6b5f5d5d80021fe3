/*
 * Unit-tests the storage pieces behind the download cache under Robolectric. It covers the
 * per-cache metadata table in the app's SQLite helper, the atomic file writer with its .bak
 * backup, and range prefetching into MediaCache over a local HTTPS server. It also covers the
 * reusable buffered stream and playlist filtering by stream keys. DownloadChannelHandler plays
 * several of these roles through different constructors, and each test builds its own objects,
 * sharing only the application context.
 */
package com.weltenor.app;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cacheFileMetadataTable() throws Exception {
        DatabaseHelper database = new DatabaseHelper(app);
        DownloadChannelHandler table = new DownloadChannelHandler(database);
        // Before ensureTable the table name is unset, so an insert throws NullPointerException.
        assertThrows(NullPointerException.class, () -> table.insertMetadataRow(1, 2, "a"));
        table.ensureTable(255);
        // The table name ends with the argument in hex: 255 becomes ff.
        assertEquals("ExoPlayerCacheFileMetadataff", table.extra);
        table.insertMetadataRow(1, 2, "a");
        table.insertMetadataRow(3, 4, "a");
        table.insertMetadataRow(5, 6, "b");
        // A second ensureTable with the same argument keeps the rows. Key "a" was written twice,
        // and the later values 3 and 4 are what it reads back.
        table.ensureTable(255);
        CacheFileMetadata a = (CacheFileMetadata) table.readAllMetadata().get("a");
        assertEquals(3, a.length);
        assertEquals(4, a.lastTouchTimestamp);
        // Deleting a key that has no row, such as "none", is ignored.
        table.deleteMetadataRows(Set.of("b", "none"));
        assertEquals(Set.of("a"), table.readAllMetadata().keySet());
        VersionTable.setVersion(database.getWritableDatabase(), 2, "ff", 7);
        table.ensureTable(255);
        // After the stored version for key "ff" is changed to 2, ensureTable leaves the table
        // empty.
        assertTrue(table.readAllMetadata().isEmpty());
        database.getWritableDatabase().execSQL("DROP TABLE ExoPlayerCacheFileMetadataff");
        // With the table dropped underneath it, the SQL failure is reported as DatabaseException.
        assertThrows(DatabaseException.class, () -> table.insertMetadataRow(1, 2, "a"));
    }

    @Test
    public void atomicFileKeepsABackup() throws Exception {
        // The parent directories do not exist yet, so startWrite must create them.
        File file = new File(app.getFilesDir(), "new/dir/index");
        OutputStream first = new DownloadChannelHandler(file).startWrite();
        first.write(1);
        first.close();
        // A second write moves the first contents to file.bak before replacing the file.
        OutputStream second = new DownloadChannelHandler(file).startWrite();
        second.write(2);
        second.close();
        File backup = new File(file.getPath() + ".bak");
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(backup.toPath()));
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(file.toPath()));
        // A third, empty write leaves the backup holding byte 1 rather than 2, and the file
        // becomes empty.
        new DownloadChannelHandler(file).startWrite().close();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(backup.toPath()));
        assertEquals(0, file.length());
    }

    /**
     * Builds a task that fetches from offset 0 for length bytes of url, through a cache-backed
     * source with an HTTP upstream. The cancellation cases below pass -1 as the length.
     */
    PrefetchTask prefetch(MediaCache cache, String url, long length) {
        CacheDataSourceFactory factory = new CacheDataSourceFactory();
        factory.cache = cache;
        factory.upstreamFactory = new HttpSourceFactory(0);
        DownloadRequest request = new DownloadRequest("id", Uri.parse(url), "video/mp4", List.of(), null, new byte[0]);
        return new PrefetchTask(new DownloadRecord(request, 0, 0, 0, -1, 0, 0, new DownloadProgress(0, -1)), factory, null, 0, length);
    }

    @Test
    public void prefetchCachesARangeAndRemovesIt() throws Exception {
        HttpsTestServer server = new HttpsTestServer();
        // The server holds 300000 bytes but the prefetch asks for 200000, so exactly that prefix
        // must end up cached.
        server.routes.put("/f.mp4", new Object[]{200, "video/mp4", new byte[300000]});
        MediaCache cache = new MediaCache(new File(app.getFilesDir(), "c"), new DatabaseHelper(app));
        String url = server.url("/f.mp4");
        List<Float> percents = new ArrayList<>();
        PrefetchTask task = prefetch(cache, url, 200000);
        // The listener records each percentage; the first must lie strictly between 0 and 100 and
        // the last must be 100.
        task.execute((length, bytes, percent) -> percents.add(percent));
        assertEquals(200000, cache.getFile(url).length());
        assertEquals(100f, percents.get(percents.size() - 1), 0);
        assertTrue(percents.get(0) > 0 && percents.get(0) < 100);
        // remove deletes both the cached file and its metadata row, keyed by
        // MediaCache.fileName(url).
        task.remove();
        assertNull(cache.getFile(url));
        assertFalse(cache.metadata.readAllMetadata().containsKey(MediaCache.fileName(url)));

        PrefetchTask cancelled = prefetch(cache, url, -1);
        // Cancelling from inside the progress listener makes execute throw CancellationException.
        // Thread.interrupted then clears any interrupt flag the cancellation left, so it cannot
        // affect later calls.
        assertThrows(CancellationException.class, () -> cancelled.execute((length, bytes, percent) -> cancelled.cancel()));
        Thread.interrupted();
        PrefetchTask early = prefetch(cache, url, -1);
        // Cancelled before it starts, execute returns without touching the null listener and
        // caches nothing.
        early.cancel();
        early.execute(null);
        assertNull(cache.getFile(url));
        server.stop();
    }

    @Test
    public void reusableStreamResetsOnlyAfterCloseAndReportsTheFlushFailure() throws Exception {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        ReusableBufferedOutputStream stream = new ReusableBufferedOutputStream(target);
        stream.write(1);
        // reset while a byte is still buffered throws; it is allowed only once close has flushed
        // the buffer.
        assertThrows(IllegalStateException.class, () -> stream.reset(target));
        stream.close();
        stream.reset(target);
        stream.write(2);
        stream.close();
        // Both writes reach the same target in order across the close and reset.
        assertArrayEquals(new byte[]{1, 2}, target.toByteArray());
        stream.reset(new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("flush");
            }

            public void close() throws IOException {
                throw new IOException("close");
            }
        });
        stream.write(3);
        // close reports the exception from flushing the buffered byte, not the later one thrown by
        // the target's own close.
        assertEquals("flush", assertThrows(IOException.class, stream::close).getMessage());
    }

    @Test
    public void playlistFilterCopiesOnlyWithStreamKeys() throws Exception {
        Uri a = Uri.parse("https://h/a.m3u8");
        Uri b = Uri.parse("https://h/b.m3u8");
        MultivariantPlaylist playlist = new MultivariantPlaylist(List.of(a, b), List.of());
        // The parser ignores its input and returns the same playlist instance, so an identity
        // check shows whether a copy was made.
        PlaylistParser parser = (uri, input) -> playlist;
        // An empty or null key list returns the parsed playlist itself.
        assertSame(playlist, new DownloadChannelHandler(16, parser, List.of()).loadFilteredPlaylist(a, null));
        assertSame(playlist, new DownloadChannelHandler(16, parser, null).loadFilteredPlaylist(a, null));
        // Key 1 keeps only the variant at index 1, which is b, in a new playlist.
        MultivariantPlaylist kept = (MultivariantPlaylist) new DownloadChannelHandler(16, parser, List.of(1)).loadFilteredPlaylist(a, null);
        assertEquals(List.of(b), kept.variants);
    }
}
