package com.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    static final String CONTENT = "ab".repeat(32);
    HttpsTestServer server;
    Application app;
    MainActivity activity;

    /** A fresh registry over this test's files, a two-segment HLS stream, and the app started. */
    public static MainActivity start(HttpsTestServer server, boolean notify) {
        DownloadRegistry.INSTANCE.manager = null;
        DownloadRegistry.INSTANCE.databaseHelper = null;
        DownloadRegistry.sharedCache = null;
        server.put("/v/master.m3u8", 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/media.m3u8\n");
        server.put("/v/low/media.m3u8", 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n");
        server.put("/v/low/seg0.ts", 200, "video/mp2t", "segment zero");
        server.put("/v/low/seg1.ts", 200, "video/mp2t", "segment one!");
        if (notify) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts a download from the channel and runs the service with the intent the app sent. */
    public static DownloadRecord download(MainActivity activity, HttpsTestServer server, String owner) throws Exception {
        assertEquals(1, startDownload(activity, owner, CONTENT, "片名", server.url("/v/master.m3u8")).length());
        return runService(activity, id(owner));
    }

    static JSONArray startDownload(MainActivity activity, String owner, String contentId, String title, String url) throws Exception {
        return Dart.call(activity, "startDownload", "owner", owner, "contentId", contentId, "title", title, "url", url, "coverUrl", "https://img.example/c.jpg");
    }

    public static DownloadRecord runService(MainActivity activity, String id) throws Exception {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(LongVideoDownloadService.class, intent).create().startCommand(0, 1);
        Dart.waitFor(() -> {
            DownloadRecord record = DownloadRegistry.INSTANCE.findDownload(activity, id);
            return record != null && record.state >= 3;
        });
        return DownloadRegistry.INSTANCE.findDownload(activity, id);
    }

    public static String id(String owner) throws Exception {
        return DownloadChannelHandler.sha256Hex(owner).substring(0, 16) + "_" + CONTENT;
    }

    @Before
    public void setUp() throws Exception {
        server = new HttpsTestServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsAnHlsStreamIntoTheCacheAndListsItCompleted() throws Exception {
        activity = start(server, true);
        DownloadRecord record = download(activity, server, "Alice");
        assertEquals(3, record.state);
        for (String path : new String[]{"/v/master.m3u8", "/v/low/media.m3u8", "/v/low/seg0.ts", "/v/low/seg1.ts"}) {
            assertNotNull(path, DownloadRegistry.sharedCache.getFile(server.url(path)));
        }
        JSONObject item = Dart.call(activity, "listDownloads", "owner", "alice ").getJSONArray(0).getJSONObject(0);
        assertEquals(id("Alice"), item.getString("id"));
        assertEquals("completed", item.getString("state"));
        assertEquals("片名", item.getString("title"));
        assertEquals(100.0, item.getDouble("percent"), 0);
        long bytes = 0;
        for (Object[] route : server.routes.values()) {
            bytes += ((byte[]) route[2]).length;
        }
        assertEquals(bytes, item.getLong("downloadedBytes"));
        assertEquals(bytes, item.getLong("totalBytes"));
        // A second start of a completed download adds nothing.
        assertEquals(1, startDownload(activity, "Alice", CONTENT, "t", server.url("/v/master.m3u8")).length());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void waitsForTheNotificationPermissionAndRefusesASecondStart() throws Exception {
        activity = start(server, false);
        Dart.Reply first = Dart.send(activity, "startDownload", "owner", "bob", "contentId", CONTENT, "title", "t", "url", server.url("/v/master.m3u8"));
        assertEquals("DOWNLOAD_BUSY", startDownload(activity, "bob", CONTENT, "t", server.url("/v/master.m3u8")).getString(0));
        assertEquals(7046, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(7046, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{-1});
        assertEquals(1, Dart.await(first).length());
        assertEquals(3, runService(activity, id("bob")).state);
    }

    @Test
    public void refusesInvalidArguments() throws Exception {
        activity = start(server, true);
        String url = server.url("/v/master.m3u8");
        String[][] calls = {
                {"账号信息无效。", " ", CONTENT, "t", url},
                {"账号信息无效。", "a\u0007b", CONTENT, "t", url},
                {"影片标识无效。", "o", CONTENT.toUpperCase(), "t", url},
                {"影片标题无效。", "o", CONTENT, "x".repeat(301), url},
                {"影片下载地址不安全。", "o", CONTENT, "t", "http://localhost/a.m3u8"},
                {"影片下载地址不安全。", "o", CONTENT, "t", "https://u@localhost/a.m3u8"},
                {"影片下载地址不安全。", "o", CONTENT, "t", "https://10.0.0.1/a.m3u8"},
        };
        for (String[] c : calls) {
            JSONArray error = startDownload(activity, c[1], c[2], c[3], c[4]);
            assertEquals("INVALID_ARGUMENT", error.getString(0));
            assertEquals(c[0], error.getString(1));
        }
        server.routes.remove("/v/master.m3u8");
        assertEquals("DOWNLOAD_FAILED", startDownload(activity, "o", CONTENT, "t", url).getString(0));
    }

    @Test
    public void aFailedSegmentFailsTheDownloadAndResumeSendsItAgain() throws Exception {
        activity = start(server, true);
        server.routes.remove("/v/low/seg1.ts");
        assertEquals(4, download(activity, server, "carol").state);
        assertEquals("failed", Dart.call(activity, "listDownloads", "owner", "carol").getJSONArray(0).getJSONObject(0).getString("state"));
        assertEquals("FORBIDDEN", Dart.call(activity, "resumeDownload", "owner", "dave", "id", id("carol")).getString(0));
        server.put("/v/low/seg1.ts", 200, "video/mp2t", "segment one!");
        assertEquals(1, Dart.call(activity, "resumeDownload", "owner", "carol", "id", id("carol")).length());
        Intent again = shadowOf(app).peekNextStartedService();
        assertEquals("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD", again.getAction());
        assertEquals(0, again.getIntExtra("stop_reason", -1));
        assertEquals(3, runService(activity, id("carol")).state);
    }

    @Test
    public void listsOnlyTheOwnersDownloadsAndResumesAStoppedOne() throws Exception {
        activity = start(server, true);
        download(activity, server, "frank");
        download(activity, server, "grace");
        JSONArray frank = Dart.call(activity, "listDownloads", "owner", "FRANK").getJSONArray(0);
        assertEquals(1, frank.length());
        assertEquals(id("frank"), frank.getJSONObject(0).getString("id"));
        assertEquals(CONTENT, frank.getJSONObject(0).getString("contentId"));
        assertEquals(0, Dart.call(activity, "listDownloads", "owner", "heidi").getJSONArray(0).length());
        assertEquals("INVALID_ARGUMENT", Dart.call(activity, "listDownloads", "owner", "").getString(0));
        DownloadRegistry.INSTANCE.getManager(app).addDownload(DownloadRegistry.INSTANCE.findDownload(app, id("grace")).request, 1);
        assertEquals("paused", Dart.call(activity, "listDownloads", "owner", "grace").getJSONArray(0).getJSONObject(0).getString("state"));
        assertEquals(1, Dart.call(activity, "resumeDownload", "owner", "grace", "id", id("grace")).length());
        assertEquals("androidx.media3.exoplayer.downloadService.action.SET_STOP_REASON", shadowOf(app).peekNextStartedService().getAction());
        assertEquals(3, runService(activity, id("grace")).state);
    }
}
