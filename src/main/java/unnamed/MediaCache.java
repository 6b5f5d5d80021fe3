package unnamed;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The download cache: one file per key in its folder, with each file's length and last touch in
 * the cache file metadata table. A file without its row is not part of the cache.
 */
public final class MediaCache {
    public final File directory;
    public final DownloadChannelHandler metadata;
    public final HashMap<String, CacheFileMetadata> entries;

    public MediaCache(File directory, DatabaseHelper databaseHelper) {
        this.directory = directory;
        // The result is ignored; if the folder can't be made, later file operations fail.
        directory.mkdirs();
        metadata = new DownloadChannelHandler(databaseHelper);
        try {
            // The table must exist before its rows are read.
            metadata.ensureTable(0);
            entries = metadata.readAllMetadata();
            // Rows whose files are gone are dropped.
            HashSet<String> missing = new HashSet<>();
            for (String name : entries.keySet()) {
                if (!new File(directory, name).isFile()) {
                    missing.add(name);
                }
            }
            // Rows are dropped from the database first and then from the map, so the two agree.
            metadata.deleteMetadataRows(missing);
            entries.keySet().removeAll(missing);
        } catch (DatabaseException e) {
            // A cache that can't read its table can't be built.
            throw new IllegalStateException(e);
        }
    }

    // The file name is the key's SHA-256, so any key gives a valid name.
    public static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            // The digest bytes joined by ByteTransform(0), plus .exo; the same key always gives
            // the same name.
            return ArrayUtils.joinToString(digest, new ByteTransform(0)) + ".exo";
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cached file for a key, touched now, or null when the key is not cached.
     */
    public synchronized File getFile(String key) throws IOException {
        String name = fileName(key);
        // Only keys with a row count; a file on disk without one is ignored.
        if (!entries.containsKey(name)) {
            return null;
        }
        File file = new File(directory, name);
        // Touching rewrites the row with the file's current length and time.
        put(name, file.length());
        return file;
    }

    public File newTempFile() throws IOException {
        // Temporary files live in the cache folder so that commit's rename stays on one file
        // system. They have no row, so they are not entries.
        return File.createTempFile("part", ".tmp", directory);
    }

    // The written temporary file becomes the key's file.
    public synchronized void commit(String key, File temp) throws IOException {
        String name = fileName(key);
        // On failure the temporary file is deleted and nothing is recorded.
        if (!temp.renameTo(new File(directory, name))) {
            temp.delete();
            throw new IOException("Couldn't commit " + key);
        }
        put(name, new File(directory, name).length());
    }

    public synchronized void removeResource(String key) {
        String name = fileName(key);
        // The file and the map entry go even if the row delete fails; the next construction drops
        // that row, because its file is gone.
        new File(directory, name).delete();
        entries.remove(name);
        try {
            metadata.deleteMetadataRows(Collections.singleton(name));
        } catch (DatabaseException e) {
            LogUtil.warn("MediaCache", "Couldn't remove the row of " + key);
        }
    }

    /**
     * Callers hold the lock. The row is written before the map, so a failed write leaves the map
     * unchanged.
     */
    private void put(String name, long length) throws DatabaseException {
        long now = System.currentTimeMillis();
        metadata.insertMetadataRow(length, now, name);
        entries.put(name, new CacheFileMetadata(length, now));
    }
}
