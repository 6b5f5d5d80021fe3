/*
 * Drives the downloaded-video flow end to end. Before each test, the DownloadTest helpers start a
 * local HTTPS server and the main activity. Each test downloads the "ivan" entry, then opens
 * DownloadedVideoActivity through the openDownloadedVideo channel method and checks the player the
 * screen builds. Playback must come from the shared cache, so the tests stop the server or remove
 * a cached segment to show nothing is fetched upstream. Refusals come back as a JSON array of code
 * and message.
 */
package com.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AudioSession;
import unnamed.DownloadRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackTest {
    HttpsTestServer server;
    MainActivity activity;
    String id;

    @Before
    public void setUp() throws Exception {
        server = new HttpsTestServer();
        activity = DownloadTest.start(server, true);
        id = DownloadTest.id("ivan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    ActivityController<DownloadedVideoActivity> open() throws Exception {
        // A successful call answers with a one-element array. The started intent must carry the
        // same id as download_id, and that very intent builds the screen, just as a real launch
        // would.
        assertEquals(1, Dart.call(activity, "openDownloadedVideo", "owner", "Ivan", "id", id).length());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(id, intent.getStringExtra("download_id"));
        return Robolectric.buildActivity(DownloadedVideoActivity.class, intent).setup();
    }

    @Test
    public void playsACompletedDownloadFromTheCacheOnly() throws Exception {
        DownloadTest.download(activity, server, "ivan");
        // With the server stopped, any network read would fail, so a ready state with no error
        // shows the player reads only from the cache.
        server.stop();
        ActivityController<DownloadedVideoActivity> controller = open();
        DownloadedVideoActivity video = controller.get();
        AudioSession player = video.player;
        assertEquals(3, player.playbackState);
        assertNull(player.playbackError);
        assertTrue(player.playWhenReady);
        // Pausing and stopping only clears playWhenReady; the player is released and the
        // activity's field nulled only on destroy.
        controller.pause().stop();
        assertFalse(player.playWhenReady);
        assertFalse(player.released);
        controller.destroy();
        assertTrue(player.released);
        assertNull(video.player);
        video = open().get();
        ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void aSegmentMissingFromTheCacheIsAnError() throws Exception {
        DownloadTest.download(activity, server, "ivan");
        // The segment is removed under its server URL key while the download stays recorded, so
        // opening succeeds and the failure appears in the player's state instead.
        DownloadRegistry.sharedCache.removeResource(server.url("/v/low/seg1.ts"));
        AudioSession player = open().get().player;
        assertEquals(1, player.playbackState);
        assertNotNull(player.playbackError);
    }

    @Test
    public void refusesBadIdsOtherOwnersAndUnfinishedDownloads() throws Exception {
        // Without this route the download cannot complete, which sets up the not-ready case for
        // ivan's own id.
        server.routes.remove("/v/low/seg0.ts");
        DownloadTest.download(activity, server, "ivan");
        // Each row is expected code, expected message, owner, id: a malformed id, an id for judy's
        // entry that was never downloaded, ivan's id requested by judy, and ivan's unfinished
        // download.
        Object[][] cases = {
                {"INVALID_ARGUMENT", "下载任务标识无效。", "ivan", "123_abc"},
                {"INVALID_ARGUMENT", "下载任务不存在。", "ivan", DownloadTest.id("judy")},
                {"FORBIDDEN", "无权访问该下载任务。", "judy", id},
                {"DOWNLOAD_NOT_READY", "影片尚未下载完成。", "ivan", id},
        };
        for (Object[] c : cases) {
            JSONArray error = Dart.call(activity, "openDownloadedVideo", "owner", c[2], "id", c[3]);
            assertEquals(c[0], error.getString(0));
            assertEquals(c[1], error.getString(1));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The screen itself refuses a download that is not complete, or none.
        for (String extra : new String[]{id, null}) {
            // Launching the screen directly with the unfinished id, and then with no extra at all,
            // must finish it at once without creating a player.
            DownloadedVideoActivity video = Robolectric.buildActivity(DownloadedVideoActivity.class, new Intent(activity, DownloadedVideoActivity.class).putExtra("download_id", extra)).setup().get();
            assertTrue(video.isFinishing());
            assertNull(video.player);
        }
    }
}
