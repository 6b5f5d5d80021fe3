/*
 * Puts many unrelated roles in one class; the constructor used and the kind field pick the role,
 * and target and extra hold that role's state. The download roles check method-channel arguments
 * and build a task id from a SHA-256 hash of the owner plus a content id. They then drive the
 * download registry, service and helper, and check ownership against the owner hash stored in each
 * request's JSON payload. Other roles back a cache-metadata SQLite table, a backup-then-write file
 * stream, message and method-call dispatch, key-event forwarding, audio offload probing and
 * playlist-parser wrapping. Each instance method casts target and extra to the types its own
 * constructor stored, so it works only on an instance built for that role.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.weltenor.app.DownloadedVideoActivity;
import com.weltenor.app.LongVideoDownloadService;
import com.weltenor.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DownloadChannelHandler implements MessageReply, BinaryHandler, SourceFactory, PlaylistParserFactory, PlaylistParser, KeyResponder, CallHandler {
    /**
     * Main state of the active role, such as a DatabaseHelper, an Activity, a File, a map or a
     * channel; its type depends on the constructor used.
     */
    public Object target;
    /**
     * Second state of the role: for the metadata table it is the table name set by ensureTable,
     * for the file role the backup file, and for the permission role the waiting download.
     */
    public Object extra;
    // Selects which of the merged roles this instance plays.
    public int kind;

    /**
     * The column order matters: readAllMetadata reads index 0 as name, 1 as length and 2 as last
     * touch timestamp.
     */
    public static final String[] COLUMNS = {"name", "length", "last_touch_timestamp"};

    /**
     * Takes extra before target, unlike the (kind, target, extra) constructor; dispatchMessage
     * uses it with kind 4 to wrap a reply, with extra pointing back at the dispatching instance.
     */
    public DownloadChannelHandler(Object extra, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Plain constructor; wrapSource and wrapSourceDefault use it with kind 16, a parser as target
     * and a list as extra.
     */
    public DownloadChannelHandler(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    public DownloadChannelHandler(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Keeps a reusable crypto pattern, created with 0 blocks to encrypt and 0 to skip, next to the
     * wrapped CryptoInfo.
     */
    public DownloadChannelHandler(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 8;
        this.target = cryptoInfo;
        this.extra = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * Kind 0, the metadata-table role: extra stays null until ensureTable sets the table name, so
     * the insert, delete and read methods need ensureTable to run first.
     */
    public DownloadChannelHandler(DatabaseHelper databaseHelper) {
        this.kind = 0;
        this.target = databaseHelper;
    }

    /**
     * Kind 2: the backup path is the base path with .bak appended, so cache.idx gets
     * cache.idx.bak.
     */
    public DownloadChannelHandler(File file) {
        this.kind = 2;
        this.target = file;
        this.extra = new File(file.getPath() + ".bak");
    }

    /**
     * Stores the application context of the given context, not the context itself, for use by
     * createDataSource.
     */
    public DownloadChannelHandler(Context context, HttpSourceFactory sourceFactory) {
        this.kind = 10;
        this.target = context.getApplicationContext();
        this.extra = sourceFactory;
    }

    /**
     * For kind 10 a default HttpSourceFactory is made. Any other kind keeps only the application
     * context, or null if context is null, and then resolveOffloadCaps caches variable-rate
     * support as false.
     */
    public DownloadChannelHandler(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.target = context.getApplicationContext();
                this.extra = new HttpSourceFactory(0);
                return;
            default:
                this.target = context == null ? null : context.getApplicationContext();
                return;
        }
    }

    /**
     * Makes the containers each kind needs. Kind 7 gets a map and a list for putPending. Kind 13
     * gets a 512-byte buffer with a DataOutputStream over it for serializeRecord. Kind 14 gets a
     * map plus an empty AttributeMap, kind 19 two sparse arrays and kind 20 a map. Any other kind
     * gets a lock and an insertion-ordered map.
     */
    public DownloadChannelHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = new HashMap<>();
                this.extra = new ArrayList<>();
                return;
            case 13:
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
                this.target = byteArrayOutputStream;
                this.extra = new DataOutputStream(byteArrayOutputStream);
                return;
            case 14:
                this.target = new HashMap<>();
                this.extra = AttributeMap.EMPTY;
                return;
            case 19:
                this.target = new SparseIntArray();
                this.extra = new SparseIntArray();
                return;
            case 20:
                this.target = new HashMap<>();
                return;
            default:
                this.target = new ReentrantLock();
                this.extra = new LinkedHashMap();
                return;
        }
    }

    public DownloadChannelHandler(ComponentState state) {
        this.kind = 12;
        this.extra = state;
    }

    /**
     * The flag starts false; createExtractor sets it once the class lookup throws
     * ClassNotFoundException, and after that it skips the lookup and returns null.
     */
    public DownloadChannelHandler(MessageCode messageCode) {
        this.kind = 11;
        this.target = messageCode;
        this.extra = new AtomicBoolean(false);
    }

    /**
     * The combiner in extra carries combining-character state from one key event to the next.
     */
    public DownloadChannelHandler(KeyEventChannel keyEventChannel) {
        this.kind = 21;
        this.extra = new CharacterCombiner();
        this.target = keyEventChannel;
    }

    /**
     * Target starts as an empty map; handleMethodCall returns it when there is no keyboard
     * dispatcher.
     */
    public DownloadChannelHandler(SurfaceHolderHost surfaceHolderHost) {
        this.kind = 22;
        this.extra = surfaceHolderHost;
        this.target = new HashMap();
    }

    /**
     * The getClass call only forces a NullPointerException on a null activity.
     */
    public DownloadChannelHandler(MainActivity mainActivity) {
        this.kind = 24;
        mainActivity.getClass();
        this.target = mainActivity;
    }

    /**
     * Creates the localization channel over the messenger with the JSON method codec, and attaches
     * a handler that refers back to this instance.
     */
    public DownloadChannelHandler(Messenger messenger) {
        this.kind = 23;
        SurfaceHolderHost handler = new SurfaceHolderHost(3, this);
        Channel channel = new Channel(messenger, "flutter/localization", DownloadRegistry.JSON_METHOD_CODEC, null, 10);
        this.target = channel;
        channel.setHandler(handler);
    }

    /**
     * The string argument is not stored.
     */
    public DownloadChannelHandler(Matcher matcher, String str) {
        this.kind = 25;
        this.target = matcher;
    }

    /**
     * Trims the owner argument and accepts it only if it is 1 to 64 characters long with no ISO
     * control character, so 65 characters or an embedded tab are rejected. On rejection it calls
     * Failures.fail, and returns null only if that call returns.
     */
    public static String validateOwner(ChannelCall call) {
        String s = (String) call.argument("owner");
        String trimmed = s == null ? null : TextUtil.trim(s).toString();
        if (trimmed == null || trimmed.length() <= 0 || trimmed.length() > 64) {
            trimmed = null;
        } else {
            boolean hasControlChar = false;
            for (int i = 0; i < trimmed.length(); i++) {
                if (Character.isISOControl(trimmed.charAt(i))) {
                    hasControlChar = true;
                    break;
                }
            }
            if (hasControlChar) {
                trimmed = null;
            }
        }
        if (trimmed != null) {
            return trimmed;
        } else {
            Failures.fail("\u8d26\u53f7\u4fe1\u606f\u65e0\u6548\u3002");
            return null;
        }
    }

    /**
     * Checks the arguments in order and stops at the first bad one. The content id must be exactly
     * 64 lowercase hex characters and the trimmed title 1 to 300 characters. The url must pass the
     * https and host checks below. The owner is checked first through validateOwner.
     */
    public static VideoDownloadItem buildDownloadItem(ChannelCall call) {
        String owner = validateOwner(call);
        String contentId = (String) call.argument("contentId");
        Pattern contentPat = Pattern.compile("^[a-f0-9]{64}$");
        String validContentId = contentId != null && contentPat.matcher(contentId).matches() ? contentId : null;
        if (validContentId == null) {
            Failures.fail("\u5f71\u7247\u6807\u8bc6\u65e0\u6548\u3002");
            return null;
        }
        String name = (String) call.argument("title");
        String title = name == null ? null : TextUtil.trim(name).toString();
        if (title == null || title.length() <= 0 || title.length() > 300) {
            title = null;
        }
        if (title == null) {
            Failures.fail("\u5f71\u7247\u6807\u9898\u65e0\u6548\u3002");
            return null;
        }
        Uri uri = Uri.parse((String) call.argument("url"));
        String host = uri.getHost();
        if (!Equality.areEqual(uri.getScheme(), "https") || host == null || TextUtil.isBlank(host) || uri.getUserInfo() != null || Patterns.IP_ADDRESS.matcher(host).matches()) {
            Failures.fail("\u5f71\u7247\u4e0b\u8f7d\u5730\u5740\u4e0d\u5b89\u5168\u3002");
            return null;
        }
        String cover = (String) call.argument("coverUrl");
        // A missing cover URL or one longer than 2048 characters becomes null; it does not fail
        // the call.
        String coverURL = cover != null && cover.length() <= 2048 ? cover : null;
        return new VideoDownloadItem(owner, validContentId, title, coverURL, uri);
    }

    /**
     * Reads the request data as UTF-8 JSON. Any throwable, malformed JSON included, gives null,
     * which the callers treat as a request with no valid owner.
     */
    public static JSONObject parseJsonBody(DownloadRequest request) {
        Object json;
        try {
            String body = new String(request.data, StandardCharsets.UTF_8);
            json = new JSONObject(body);
        } catch (Throwable t) {
            json = new FailureWrapper(t);
        }
        return json instanceof FailureWrapper ? null : (JSONObject) json;
    }

    /**
     * The name column is the primary key, so replaceOrThrow overwrites an existing row with the
     * same name. An SQLException is rethrown as DatabaseException.
     */
    public void insertMetadataRow(long length, long lastTouchTimestamp, String name) throws DatabaseException {
        Objects.requireNonNull((String) this.extra);
        try {
            SQLiteDatabase database = ((DatabaseHelper) this.target).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("length", length);
            values.put("last_touch_timestamp", lastTouchTimestamp);
            database.replaceOrThrow((String) this.extra, null, values);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Stores the value under key and removes the key from the list in extra, so a key leaves the
     * list once it has a value.
     */
    public void putPending(Object value, String key) {
        ((HashMap) this.target).put(key, value);
        ((ArrayList) this.extra).remove(key);
    }

    /**
     * Drops both references so the objects are no longer reachable through this instance.
     */
    public void clearRefs() {
        this.target = null;
        this.extra = null;
    }

    /**
     * On API 33 and above without the notification permission, only one download may wait: extra
     * holds it while the permission is requested, and a second call in that time gets
     * DOWNLOAD_BUSY. With the permission, or below API 33, the download starts at once.
     */
    public void startDownloadWithPermission(VideoDownloadItem item, CallResult result) {
        Activity activity = (Activity) this.target;
        if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            if (this.extra != null) {
                result.error("DOWNLOAD_BUSY", "\u8bf7\u5148\u5b8c\u6210\u901a\u77e5\u6743\u9650\u8bbe\u7f6e\u3002", null);
                return;
            } else {
                this.extra = new PendingDownload(item, result);
                activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7046);
                return;
            }
        }
        startDownload(item, result);
    }

    /**
     * Sets extra to the prefix plus the id in hex, so id 255 gives the suffix ff. If the version
     * recorded under that hex key is not 1, one transaction records version 1, drops the table and
     * creates it again empty; a failure rolls back all three steps. An SQLException becomes
     * DatabaseException.
     */
    public void ensureTable(long id) throws DatabaseException {
        SQLiteOpenHelper helper = (DatabaseHelper) this.target;
        try {
            String hexString = Long.toHexString(id);
            this.extra = "ExoPlayerCacheFileMetadata".concat(hexString);
            if (VersionTable.getVersion(helper.getReadableDatabase(), 2, hexString) != 1) {
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                writableDatabase.beginTransactionNonExclusive();
                try {
                    VersionTable.setVersion(writableDatabase, 2, hexString, 1);
                    writableDatabase.execSQL("DROP TABLE IF EXISTS " + ((String) this.extra));
                    writableDatabase.execSQL("CREATE TABLE " + ((String) this.extra) + " (name TEXT PRIMARY KEY NOT NULL,length INTEGER NOT NULL,last_touch_timestamp INTEGER NOT NULL)");
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    // Moves the current file aside as a backup and opens a fresh stream to it.
    public AtomicOutputStream startWrite() throws IOException {
        File backupFile = (File) this.extra;
        File baseFile = (File) this.target;
        // When a backup already exists it is kept and the base file is deleted; otherwise the base
        // file is renamed to the backup.
        if (baseFile.exists()) {
            if (!backupFile.exists()) {
                if (!baseFile.renameTo(backupFile)) {
                    // A failed rename is only logged; the write still goes ahead over the base
                    // file.
                    LogUtil.warn("AtomicFile", "Couldn't rename file " + baseFile + " to backup file " + backupFile);
                }
            } else {
                baseFile.delete();
            }
        }
        try {
            return new AtomicOutputStream(baseFile);
        } catch (FileNotFoundException e) {
            // On FileNotFoundException it creates the parent directories and tries once more. It
            // throws if there is no parent or mkdirs returns false, which also happens when the
            // parent already exists.
            File parentFile = baseFile.getParentFile();
            if (parentFile == null || !parentFile.mkdirs()) {
                throw new IOException("Couldn't create " + baseFile, e);
            }
            try {
                return new AtomicOutputStream(baseFile);
            } catch (FileNotFoundException e1) {
                throw new IOException("Couldn't create " + baseFile, e1);
            }
        }
    }

    public void clearIndex() {
        ((SparseIntArray) this.target).clear();
    }

    /**
     * A record in state 4, which listDownloads reports as failed, is sent again to the download
     * service with stop reason 0. Any other state only has its stop reason set to 0. A missing
     * record calls Failures.fail.
     */
    public void startOrResumeDownload(String id) {
        DownloadRegistry registry = DownloadRegistry.INSTANCE;
        Activity activity = (Activity) this.target;
        DownloadRecord record = registry.findDownload(activity, id);
        if (record == null) {
            Failures.fail("\u4e0b\u8f7d\u4efb\u52a1\u4e0d\u5b58\u5728\u3002");
        } else if (record.state == 4) {
            DownloadRequest request = record.request;
            activity.startService(new Intent(activity, LongVideoDownloadService.class).setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD").putExtra("foreground", false).putExtra("download_request", request).putExtra("stop_reason", 0));
        } else {
            DownloadServiceHelper.setStopReason(activity, id, 0);
        }
    }

    /**
     * Builds the task id and checks for an existing task. A task not in state 4 or 5 is reported
     * as success, and is resumed first if it is in state 1 (paused). State 5 (removing) gets
     * DOWNLOAD_REMOVING. No record or state 4 builds a new download through DownloadHelper, with
     * the result passed on through the Channel callback.
     */
    public void startDownload(VideoDownloadItem item, CallResult result) {
        try {
            Activity activity = (Activity) this.target;
            String owner = item.owner;
            String contentId = item.contentId;
            String ownerHash = sha256Hex(owner);
            // A SHA-256 hex string is always 64 characters, so end is 16. The id is 16 hex
            // characters, an underscore and the 64-character content id, 81 characters in all,
            // which is the form checkDownloadOwner accepts.
            int end = 16 <= ownerHash.length() ? 16 : ownerHash.length();
            String id = ownerHash.substring(0, end) + "_" + contentId;
            DownloadRegistry registry = DownloadRegistry.INSTANCE;
            DownloadRecord existing = registry.findDownload(activity, id);
            if (existing != null) {
                int state = existing.state;
                if (!Audio.listOf(new Integer[]{4, 5}).contains(state)) {
                    if (state == 1) {
                        startOrResumeDownload(id);
                    }
                    result.success(null);
                    return;
                }
            }
            if (existing != null && existing.state == 5) {
                result.error("DOWNLOAD_REMOVING", "\u8be5\u5f71\u7247\u6b63\u5728\u5220\u9664\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002", null);
                return;
            }
            // The payload stores the owner hash, not the raw owner; checkDownloadOwner and
            // listDownloads compare against this field.
            String metadataJson = new JSONObject().put("owner", sha256Hex(owner)).put("contentId", contentId).put("title", item.title).put("coverUrl", item.coverUrl).toString();
            byte[] payload = metadataJson.getBytes(StandardCharsets.UTF_8);
            ClipBuilder clipBuilder = new ClipBuilder();
            List streamKeys = Collections.EMPTY_LIST;
            ReadOnlyList subtitles = ReadOnlyList.EMPTY;
            LiveConfigBuilder liveConfigBuilder = new LiveConfigBuilder();
            RequestInfo requestInfo = RequestInfo.EMPTY;
            Uri uri = item.uri;
            // The mime type is passed to inferContentType below: a result of 4 picks the HLS
            // source factory, and any other value the progressive one.
            LocalConfig localConfig = new LocalConfig(uri, "application/x-mpegURL", null, streamKeys, null, subtitles, null, -9223372036854775807L);
            MediaEntry mediaEntry = new MediaEntry(id, new ClipProperties(clipBuilder), localConfig, new LiveConfig(liveConfigBuilder), MediaInfo.EMPTY, requestInfo);
            SelectorParameters parameters = DownloadHelper.DEFAULT_PARAMETERS;
            // getManager is called before the static data-source factory is read; a null factory
            // then calls Failures.fail.
            registry.getManager(activity);
            HttpSourceFactory sourceFactory = DownloadRegistry.dataSourceFactory;
            if (sourceFactory == null) {
                Failures.fail("Required value was null.");
                return;
            }
            String mime = localConfig.mimeType;
            MediaSource mediaSource = (Tags.inferContentType(uri, mime) == 4 ? new HlsSourceFactory(sourceFactory, new HlsExtractorFactory()) : new ProgressiveSourceFactory(sourceFactory, ExtractorsFactory.DEFAULT)).createMediaSource(mediaEntry);
            DownloadHelper helper = new DownloadHelper(mediaEntry, mediaSource, parameters, new Controller(new RendererCapability[0]));
            Channel callback = new Channel(id, payload, this, result);
            // Audio.check requires that no callback is set yet, so one helper takes exactly one
            // callback.
            Audio.check(helper.callback == null);
            helper.callback = callback;
            // A non-zero preparation mode hands preparation to a MediaPreparer; mode 0 posts the
            // callback task straight to the helper's handler.
            if (helper.preparationMode != 0) {
                helper.mediaPreparer = new MediaPreparer(Objects.requireNonNull(mediaSource), helper);
                return;
            }
            helper.callbackHandler.post(new TaskRunnable(11, helper, callback));
        } catch (Throwable th) {
            // Checked exceptions, such as a JSON error or NoSuchAlgorithmException, are rethrown
            // unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    /**
     * checkDownloadOwner checks the id and the ownership first. Only state 3 (completed) opens the
     * downloaded-video activity with the id; any other state or a missing record gets
     * DOWNLOAD_NOT_READY.
     */
    public void openDownloadedVideo(ChannelCall call, CallResult result) throws IOException, NoSuchAlgorithmException {
        String id = checkDownloadOwner(call);
        DownloadRegistry registry = DownloadRegistry.INSTANCE;
        Activity activity = (Activity) this.target;
        DownloadRecord record = registry.findDownload(activity, id);
        if (record == null || record.state != 3) {
            result.error("DOWNLOAD_NOT_READY", "\u5f71\u7247\u5c1a\u672a\u4e0b\u8f7d\u5b8c\u6210\u3002", null);
            return;
        }
        Intent intent = new Intent(activity, DownloadedVideoActivity.class);
        intent.putExtra("download_id", id);
        activity.startActivity(intent);
        result.success(null);
    }

    /**
     * Lowercases with Locale.ROOT before hashing, so Alice and alice give the same hash. Each byte
     * becomes two lowercase hex digits; %02x formats byte -1 as ff, so the result is 64
     * characters.
     */
    public static String sha256Hex(String value) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        String lower = value.toLowerCase(Locale.ROOT);
        byte[] digest = messageDigest.digest(lower.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Accepts only ids of 16 hex digits, an underscore and 64 hex digits, then loads the record
     * and compares the payload's owner field with the hash of the given owner. An unparsable
     * payload or another owner throws SecurityException instead of calling Failures.fail.
     */
    public String checkDownloadOwner(ChannelCall call) throws IOException, NoSuchAlgorithmException {
        String owner = validateOwner(call);
        String taskId = (String) call.argument("id");
        Pattern taskIdPattern = Pattern.compile("^[a-f0-9]{16}_[a-f0-9]{64}$");
        String id = taskId != null && taskIdPattern.matcher(taskId).matches() ? taskId : null;
        if (id == null) {
            Failures.fail("\u4e0b\u8f7d\u4efb\u52a1\u6807\u8bc6\u65e0\u6548\u3002");
            return null;
        }
        DownloadRecord record = DownloadRegistry.INSTANCE.findDownload((Activity) this.target, id);
        if (record == null) {
            Failures.fail("\u4e0b\u8f7d\u4efb\u52a1\u4e0d\u5b58\u5728\u3002");
            return null;
        }
        DownloadRequest request = record.request;
        JSONObject o = parseJsonBody(request);
        if (o == null) {
            throw new SecurityException("\u4e0b\u8f7d\u4efb\u52a1\u5f52\u5c5e\u65e0\u6548\u3002");
        }
        if (!Equality.areEqual(o.optString("owner"), sha256Hex(owner))) {
            throw new SecurityException("\u65e0\u6743\u8bbf\u95ee\u8be5\u4e0b\u8f7d\u4efb\u52a1\u3002");
        }
        return id;
    }

    /**
     * The unchecked cast lets a checked throwable leave a method that does not declare it; the
     * return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Queries the download index with an empty state array and reads each record. It keeps those
     * whose payload owner equals the owner's hash, and turns each into a nine-entry map for the
     * channel.
     */
    public List listDownloads(String owner) throws IOException, NoSuchAlgorithmException {
        try {
            String ownerHash = sha256Hex(owner);
            ArrayList arrayList = new ArrayList();
            DownloadIndex downloadIndex = DownloadRegistry.INSTANCE.getManager((Activity) this.target).index;
            int[] states = new int[0];
            downloadIndex.ensureInitialized();
            Cursor indexCursor = downloadIndex.query(DownloadIndex.stateSelection(states), null);
            DownloadCursor downloads = new DownloadCursor(indexCursor);
            try {
                while (true) {
                    Cursor cursor = downloads.cursor;
                    // Moves one row past the current position; moveToPosition returns false past
                    // the last row, which ends the loop.
                    if (!cursor.moveToPosition(cursor.getPosition() + 1)) {
                        break;
                    }
                    DownloadRecord record = DownloadIndex.readDownload(downloads.cursor);
                    DownloadRequest request = record.request;
                    JSONObject o = parseJsonBody(request);
                    if (o != null && Equality.areEqual(o.optString("owner"), ownerHash)) {
                        float percentDownloaded = record.progress.percentDownloaded;
                        Double percentValue = null;
                        Float percent = Float.valueOf(percentDownloaded);
                        // Negative progress, and also NaN because NaN >= 0 is false, becomes a
                        // null percent.
                        if (!(percent.floatValue() >= 0.0f)) {
                            percent = null;
                        }
                        if (percent != null) {
                            percentValue = (double) percent.floatValue();
                        }
                        String id = record.request.id;
                        KeyValue[] requiredKeys = new KeyValue[9];
                        requiredKeys[0] = new KeyValue("id", id);
                        requiredKeys[1] = new KeyValue("contentId", o.optString("contentId"));
                        String title = o.optString("title", "\u5f71\u7247");
                        requiredKeys[2] = new KeyValue("title", title);
                        String coverUrl = o.optString("coverUrl");
                        if (TextUtil.isBlank(coverUrl)) {
                            coverUrl = null;
                        }
                        requiredKeys[3] = new KeyValue("coverUrl", coverUrl);
                        // Maps the numeric states to labels; state 4 and any state not listed fall
                        // through to failed.
                        String stringVal = record.state == 0 ? "queued" : record.state == 1 ? "paused" : record.state == 2 ? "downloading" : record.state == 3 ? "completed" : record.state == 5 ? "removing" : record.state == 7 ? "restarting" : "failed";
                        requiredKeys[4] = new KeyValue("state", stringVal);
                        requiredKeys[5] = new KeyValue("percent", percentValue);
                        requiredKeys[6] = new KeyValue("downloadedBytes", Long.valueOf(record.progress.bytesDownloaded));
                        // A negative content length, such as -1, is reported as 0 total bytes.
                        requiredKeys[7] = new KeyValue("totalBytes", Long.valueOf(record.contentLength >= 0 ? record.contentLength : 0L));
                        requiredKeys[8] = new KeyValue("updatedAt", Long.valueOf(record.updatedAt));
                        arrayList.add(MapUtil.mapOf(requiredKeys));
                    }
                }
            } catch (Throwable th) {
                // On any throwable the cursor wrapper is closed with the throwable attached, and
                // the throwable is rethrown.
                StreamUtil.closeFinally(downloads, th);
                throw th;
            }
            downloads.close();
            DownloadComparator comparator = new DownloadComparator(1);
            // Zero or one entry returns without sorting; longer lists are sorted as an array with
            // DownloadComparator(1).
            if (arrayList.size() <= 1) {
                return arrayList.size() != 0 ? (arrayList.size() == 1 ? Audio.listOf(arrayList.get(0)) : new ArrayList(arrayList)) : Lists.EMPTY;
            }
            Object[] sorted = arrayList.toArray(new Object[0]);
            if (sorted.length > 1) {
                Arrays.sort(sorted, comparator);
            }
            return Arrays.asList(sorted);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * With no dispatcher, any method is answered with the map in target. Otherwise only
     * getKeyboardState is handled: it stores in target an unmodifiable view of the first
     * responder's pressed keys, which tracks later changes. An IllegalStateException is reported
     * as an error with code error.
     */
    public void handleMethodCall(ChannelCall call, CallResult result) {
        KeyboardDispatcher dispatcher = ((SurfaceHolderHost) this.extra).dispatcher;
        if (dispatcher == null) {
            result.success((Map) this.target);
            return;
        }
        if (!call.method.equals("getKeyboardState")) {
            result.notImplemented();
            return;
        }
        try {
            KeyboardManager keyboardManager = (KeyboardManager) dispatcher.responders[0];
            this.target = Collections.unmodifiableMap(keyboardManager.pressedKeys);
        } catch (IllegalStateException e) {
            result.error("error", e.getMessage(), null);
            return;
        }
        result.success((Map) this.target);
    }

    @Override
    public void handleKeyEvent(KeyEvent keyEvent, KeyEventCallback callback) {
        // Only ACTION_DOWN and ACTION_UP are sent to the channel; every other action is
        // reported unhandled at once.
        int action = keyEvent.getAction();
        if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) {
            // The combiner gets the unicode char on both down and up events, and its result is
            // sent as the character field.
            Character character = ((CharacterCombiner) this.extra).applyCombiningCharacter(keyEvent.getUnicodeChar());
            // Only down and up reach this point, so isKeyUp is true just for ACTION_UP.
            boolean isKeyUp = action != KeyEvent.ACTION_DOWN;
            KeyEventChannel keyEventChannel = (KeyEventChannel) this.target;
            CallbackAdapter responseCallback = new CallbackAdapter(18, callback);
            Channel channel = keyEventChannel.channel;
            HashMap message = new HashMap();
            message.put("type", isKeyUp ? "keyup" : "keydown");
            message.put("keymap", "android");
            message.put("flags", keyEvent.getFlags());
            // plainCodePoint is the char for meta state 0; codePoint uses the event's own meta
            // state, so shift or other modifiers can change it.
            message.put("plainCodePoint", keyEvent.getUnicodeChar(0));
            message.put("codePoint", keyEvent.getUnicodeChar());
            message.put("keyCode", keyEvent.getKeyCode());
            message.put("scanCode", keyEvent.getScanCode());
            message.put("metaState", keyEvent.getMetaState());
            message.put("character", character.toString());
            message.put("source", keyEvent.getSource());
            message.put("deviceId", keyEvent.getDeviceId());
            message.put("repeatCount", keyEvent.getRepeatCount());
            // The reply passes through two adapters to the caller's callback, which is where it is
            // decided whether the event counts as handled.
            channel.send(message, new CallbackAdapter(19, responseCallback));
        } else {
            callback.onKeyEventHandled(false);
        }
    }

    /**
     * Encodes the value with the codec of the parent's channel (extra is the parent made by
     * dispatchMessage) and hands the bytes to the binary reply in target.
     */
    @Override
    public void sendReply(Object obj) {
        ((BinaryReply) this.target).reply(((MessageCodec) ((Channel) ((DownloadChannelHandler) this.extra).extra).codec).encodeMessage(obj));
    }

    /**
     * Kind 5 decodes a plain message and gives the handler a kind-4 reply wrapper; a
     * RuntimeException is logged and answered with a null reply. Any other kind decodes a method
     * call and reports a RuntimeException as an encoded error carrying the message and stack
     * trace.
     */
    @Override
    public void dispatchMessage(ByteBuffer byteBuffer, BinaryReply reply) {
        switch (this.kind) {
            case 5: {
                Channel channel = (Channel) this.extra;
                try {
                    ((MessageHandler) this.target).onMessage(((MessageCodec) channel.codec).decodeMessage(byteBuffer), new DownloadChannelHandler(this, reply, 4, false));
                } catch (RuntimeException e) {
                    android.util.Log.e("BasicMessageChannel#" + ((String) channel.name), "Failed to handle message", e);
                    reply.reply(null);
                }
                return;
            }
            default: {
                Channel methodChannel = (Channel) this.extra;
                MethodCodec methodCodec = (MethodCodec) methodChannel.codec;
                // Decoding happens outside the try, so a decode failure propagates and does not
                // become an error reply.
                ChannelCall call = methodCodec.decodeMethodCall(byteBuffer);
                try {
                    ((CallHandler) this.target).handleMethodCall(call, new CallResult(1, this, reply));
                } catch (RuntimeException e2) {
                    android.util.Log.e("MethodChannel#" + ((String) methodChannel.name), "Failed to handle method call", e2);
                    reply.reply(methodCodec.encodeError(e2.getMessage(), android.util.Log.getStackTraceString(e2)));
                }
                return;
            }
        }
    }

    /**
     * Deletes each name in one transaction, so on an SQLException none of the deletes is kept. A
     * name with no row deletes nothing.
     */
    public void deleteMetadataRows(Set set) throws DatabaseException {
        Objects.requireNonNull((String) this.extra);
        try {
            SQLiteDatabase database = ((DatabaseHelper) this.target).getWritableDatabase();
            database.beginTransactionNonExclusive();
            try {
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String[] whereArgs = {(String) iterator.next()};
                    database.delete((String) this.extra, "name = ?", whereArgs);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Searches the track types in target in order and returns the queue at the same index in
     * extra, so the two arrays must line up. An unmatched type is logged and gets a new discarding
     * output; for example types {1, 2} with a request for 3.
     */
    public TrackOutput findTrackOutput(int trackType) {
        int index = 0;
        while (true) {
            int[] trackTypes = (int[]) this.target;
            if (index < trackTypes.length) {
                if (trackType == trackTypes[index]) {
                    return ((SampleQueue[]) this.extra)[index];
                }
                index++;
            } else {
                LogUtil.logWarning("BaseMediaChunkOutput", "Unmatched track of type: ".concat(String.valueOf(trackType)));
                return new DiscardingTrackOutput();
            }
        }
    }

    /**
     * Returns unsupported below API 29 or when the sample rate is unset (-1). Variable-rate
     * support is read once and cached in extra. The encoding, its minimum API, the channel mask
     * and the platform format must all be valid. API 29 and 30 use a yes-or-no check; API 31 and
     * above use a support level.
     */
    public OffloadSupport resolveOffloadCaps(TrackFormat audioFormat, AudioAttrs audioAttributes) {
        audioFormat.getClass();
        audioAttributes.getClass();
        if (Build.VERSION.SDK_INT < 29 || audioFormat.sampleRate == -1) {
            return OffloadSupport.UNSUPPORTED;
        }
        if (this.extra == null) {
            if (this.target != null) {
                String parameters = Audio.getManager((Context) this.target).getParameters("offloadVariableRateSupported");
                // Only the exact reply offloadVariableRateSupported=1 counts as true.
                this.extra = Boolean.valueOf(parameters != null && parameters.equals("offloadVariableRateSupported=1"));
            } else {
                this.extra = Boolean.FALSE;
            }
        }
        boolean variableRateSupported = ((Boolean) this.extra).booleanValue();
        String mimeType = audioFormat.sampleMimeType;
        mimeType.getClass();
        int encoding = MimeTypeUtil.getEncoding(mimeType, audioFormat.codecs);
        if (encoding == 0 || Build.VERSION.SDK_INT < Tags.minApiForEncoding(encoding)) {
            return OffloadSupport.UNSUPPORTED;
        }
        int channelMask = Tags.channelMaskFor(audioFormat.channelCount);
        if (channelMask == 0) {
            return OffloadSupport.UNSUPPORTED;
        }
        AudioFormat platformFormat;
        try {
            platformFormat = new AudioFormat.Builder().setSampleRate(audioFormat.sampleRate).setChannelMask(channelMask).setEncoding(encoding).build();
        } catch (IllegalArgumentException e) {
            return OffloadSupport.UNSUPPORTED;
        }
        if (Build.VERSION.SDK_INT < 31) {
            if (!AudioManager.isOffloadedPlaybackSupported(platformFormat, audioAttributes.getPlatformAttributes())) {
                return OffloadSupport.UNSUPPORTED;
            }
            OffloadSupportBuilder builder = new OffloadSupportBuilder();
            builder.supported = true;
            builder.speedChangeSupported = variableRateSupported;
            return builder.build();
        }
        int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(platformFormat, audioAttributes.getPlatformAttributes());
        if (playbackOffloadSupport == AudioManager.PLAYBACK_OFFLOAD_NOT_SUPPORTED) {
            return OffloadSupport.UNSUPPORTED;
        }
        OffloadSupportBuilder builder = new OffloadSupportBuilder();
        // Gapless is reported only above API 32 and only when the platform says so.
        boolean gaplessSupported = Build.VERSION.SDK_INT > 32 && playbackOffloadSupport == AudioManager.PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED;
        builder.supported = true;
        builder.gaplessSupported = gaplessSupported;
        builder.speedChangeSupported = variableRateSupported;
        return builder.build();
    }

    /**
     * Resets the shared buffer and writes the scheme id bytes, a 0 byte, the value bytes, a 0
     * byte, the duration and the id as 8-byte big-endian longs, then the raw message data.
     * writeBytes keeps only the low byte of each char.
     */
    public byte[] serializeRecord(EventMessage eventMessage) {
        DataOutputStream dataOutputStream = (DataOutputStream) this.extra;
        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) this.target;
        byteArrayOutputStream.reset();
        try {
            dataOutputStream.writeBytes(eventMessage.schemeIdUri);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeBytes(eventMessage.value);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeLong(eventMessage.durationMs);
            dataOutputStream.writeLong(eventMessage.id);
            dataOutputStream.write(eventMessage.messageData);
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call makes a new upstream source from the factory in extra and wraps it with the stored
     * context.
     */
    @Override
    public DataSource createDataSource() {
        return new ContextDataSource((Context) this.target, ((HttpSourceFactory) this.extra).createDataSource());
    }

    /**
     * Wraps the default parser in a kind-16 instance that carries the same list, so
     * loadFilteredPlaylist filters what it parses.
     */
    @Override
    public PlaylistParser wrapSourceDefault() {
        return new DownloadChannelHandler(16, ((PlaylistParserFactory) this.target).wrapSourceDefault(), (List) this.extra);
    }

    @Override
    public PlaylistParser wrapSource(MultivariantPlaylist multivariantPlaylist, MediaPlaylist mediaPlaylist) {
        // Same wrapping as wrapSourceDefault, around the parser built for the given playlists.
        return new DownloadChannelHandler(16, ((PlaylistParserFactory) this.target).wrapSource(multivariantPlaylist, mediaPlaylist), (List) this.extra);
    }

    /**
     * Parses through the wrapped parser, then returns a copy filtered to the list when the list is
     * non-empty; a null or empty list returns the manifest as parsed.
     */
    @Override
    public Object loadFilteredPlaylist(Uri uri, InputSource inputSource) throws IOException {
        FilterableManifest manifest = (FilterableManifest) ((PlaylistParser) this.target).loadFilteredPlaylist(uri, inputSource);
        List list = (List) this.extra;
        return (list != null && !list.isEmpty()) ? (FilterableManifest) manifest.copy(list) : manifest;
    }

    /**
     * Reads every row into a map from name to length and last touch timestamp, sized to the row
     * count. The cursor is closed on success and on any throwable, with a failure to close added
     * as suppressed.
     */
    public HashMap readAllMetadata() throws DatabaseException {
        try {
            Objects.requireNonNull((String) this.extra);
            SQLiteDatabase database = ((DatabaseHelper) this.target).getReadableDatabase();
            Cursor cursor = database.query((String) this.extra, COLUMNS, null, null, null, null, null);
            try {
                HashMap hashMap = new HashMap(cursor.getCount());
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    // A null name throws NullPointerException here.
                    name.getClass();
                    long length = cursor.getLong(1);
                    long lastTouchTimestamp = cursor.getLong(2);
                    hashMap.put(name, new CacheFileMetadata(length, lastTouchTimestamp));
                }
                cursor.close();
                return hashMap;
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * The constructor lookup runs while holding the flag's lock. ClassNotFoundException sets the
     * flag, so this call and every later one return null. Other lookup errors and instantiation
     * errors are wrapped in runtime exceptions.
     */
    public Extractor createExtractor(Object... args) {
        Constructor constructor;
        synchronized (((AtomicBoolean) this.extra)) {
            if (!((AtomicBoolean) this.extra).get()) {
                try {
                    constructor = ((MessageCode) this.target).getConstructor();
                } catch (ClassNotFoundException e) {
                    ((AtomicBoolean) this.extra).set(true);
                    constructor = null;
                } catch (Exception e2) {
                    throw new RuntimeException("Error instantiating extension", e2);
                }
            } else {
                constructor = null;
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            return (Extractor) constructor.newInstance(args);
        } catch (Exception e3) {
            throw new IllegalStateException("Unexpected error creating extractor", e3);
        }
    }

    /**
     * Builds an unmodifiable copy of the target map on first use and caches it in extra; later
     * changes to target do not show while extra is non-null.
     */
    public synchronized Map getSnapshot() {
        if (this.extra == null) {
            this.extra = Collections.unmodifiableMap(new HashMap((Map) this.target));
        }
        return (Map) this.extra;
    }

    /**
     * Iterates over a copy of the target map. For each null-key entry it compares the old and
     * current attribute maps, both reduced to that entry's key list; when every such entry
     * matches, extra becomes the old state. A non-null key calls Failures.unsupported and returns
     * with extra unchanged.
     */
    public static void mergeState(DownloadChannelHandler snapshot, AttributeMap oldState) {
        Iterator iterator = new HashMap((Map) snapshot.target).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getKey() == null) {
                List keys = (List) entry.getValue();
                AttributeMap oldFiltered = retainKeys(oldState, keys);
                AttributeMap newFiltered = retainKeys((AttributeMap) snapshot.extra, keys);
                if (!oldFiltered.equals(newFiltered)) {
                    throw null;
                }
            } else {
                Failures.unsupported();
                return;
            }
        }
        snapshot.extra = oldState;
    }

    /**
     * Returns a new map holding only the keys in the list; the input map is copied, not changed.
     * For example {a, b, c} with [a, c] gives {a, c}, and listed keys that are absent stay absent.
     */
    public static AttributeMap retainKeys(AttributeMap state, List list) {
        state.getClass();
        Map map = state.entries;
        HashMap hashMap = new HashMap(map);
        HashSet hashSet = new HashSet(list);
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (!hashSet.contains(key)) {
                hashMap.remove(key);
            }
        }
        return new AttributeMap(hashMap);
    }

    /**
     * With batches of 1 or more, the counter resets to 0 on reaching batches, so the result is
     * attempts divided by batches rounded down; 5 attempts with batches 2 gives 2. With batches of
     * 0 or less, each attempt adds a group and the final check adds one more, so 3 attempts give
     * 4.
     */
    public static int countChunks(int attempts, int batches) {
        int counter = 0;
        int groups = 0;
        for (int attempt = 0; attempt < attempts; attempt++) {
            counter++;
            if (counter == batches) {
                groups++;
                counter = 0;
            } else if (counter > batches) {
                groups++;
                counter = 1;
            }
        }
        return counter + 1 > batches ? groups + 1 : groups;
    }
}
