/*
 * Tests the in-app update channel. downloadUpdate queues a system download and records its id and
 * path in the "update" preferences. The test then plays the system downloader, writing the APK
 * bytes and marking the request successful. installUpdate or InstallTask checks the file before
 * launching the installer. The class is itself the ResultCallback and collects each success value
 * or error code in answers. Failed checks clear the stored path, while an unavailable installer
 * keeps it.
 */
package com.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.InstallTask;
import unnamed.ResultCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTest implements ResultCallback {
    final ArrayList<Object> answers = new ArrayList<>();
    static final byte[] APK = "apk bytes".getBytes();
    MainActivity activity;
    DownloadManager downloads;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloads = (DownloadManager) activity.getSystemService(Application.DOWNLOAD_SERVICE);
        prefs = activity.getSharedPreferences("update", 0);
    }

    /** downloadUpdate through the channel, then the test acts as the system downloader. */
    File download() throws Exception {
        // The channel answers with the download id, and the destination is fixed as
        // updates/update.apk under the external downloads directory.
        long id = Dart.call(activity, "downloadUpdate", "url", "https://updates.example.org/app.apk").getLong(0);
        File file = new File(prefs.getString("path", null));
        assertEquals(id, prefs.getLong("download_id", -1));
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates/update.apk"), file);
        // The shadow download manager writes nothing, so the test creates the file and marks the
        // request successful itself.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), APK);
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }

    /**
     * Registers what the package manager reports for this archive path: package name, version code
     * and one signature.
     */
    void archive(File file, String packageName, long version) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(version);
        info.signingInfo = new SigningInfo();
        // The refused-signer test expects these bytes not to match the app's own signer.
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3})});
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(file.getCanonicalPath(), info);
    }

    JSONArray install(long size, String sha256, long version) throws Exception {
        return Dart.call(activity, "installUpdate", "size", size, "sha256", sha256, "versionCode", version);
    }

    /**
     * success and error both record into answers; error keeps only the code.
     */
    public void success(Object result) {
        answers.add(result);
    }

    public void error(String code, String message, Object details) {
        answers.add(code);
    }

    public void notImplemented() {
    }

    /**
     * Lower-case hex of the SHA-256 digest, two digits per byte.
     */
    static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void aVerifiedApkFromAnotherSignerIsRefusedAndForgotten() throws Exception {
        long first = Dart.call(activity, "downloadUpdate", "url", "https://updates.example.org/old.apk").getLong(0);
        File apk = download();
        // Starting a new download removes the earlier request.
        assertNull(shadowOf(downloads).getRequest(first));
        archive(apk, activity.getPackageName(), 1);
        // Size, hash and version all match, and the hash is upper-case so its case is ignored;
        // only the signature check is left to fail.
        JSONArray error = install(APK.length, sha256(APK).toUpperCase(), 1);
        assertEquals("APK_VERIFICATION_FAILED", error.getString(0));
        assertEquals("安装包签名校验失败。", error.getString(1));
        // The failure clears both preference keys and deletes the file.
        assertFalse(prefs.contains("path") || prefs.contains("download_id") || apk.exists());
    }

    @Test
    public void refusesTheWrongSizeHashPackageOrVersion() throws Exception {
        // Each row is message, size, hash, package name, version code. A null package name means
        // no archive info is registered, giving the unrecognised-package message. The wrong-size
        // row also passes an empty hash yet still expects the size message.
        Object[][] cases = {
                {"无法识别安装包。", (long) APK.length, sha256(APK), null, 1L},
                {"安装包大小或路径校验失败。", APK.length + 1L, "", activity.getPackageName(), 1L},
                {"安装包完整性校验失败。", (long) APK.length, sha256(new byte[1]), activity.getPackageName(), 1L},
                {"安装包应用或版本校验失败。", (long) APK.length, sha256(APK), "com.other.app", 1L},
                {"安装包应用或版本校验失败。", (long) APK.length, sha256(APK), activity.getPackageName(), 2L},
                {"安装包应用或版本校验失败。", (long) APK.length, sha256(APK), activity.getPackageName(), 0L},
        };
        for (Object[] c : cases) {
            File apk = download();
            long version = (Long) c[4];
            if (c[3] != null) {
                // For the version 2 row the archive reports 1, so the requested and archived
                // versions differ. Every other row archives the version it requests, including 0.
                archive(apk, (String) c[3], version == 2 ? 1 : version);
            }
            JSONArray error = install((Long) c[1], (String) c[2], version);
            assertEquals("APK_VERIFICATION_FAILED", error.getString(0));
            assertEquals(c[0], error.getString(1));
            assertFalse(prefs.contains("path"));
        }
    }

    @Test
    public void aCheckedUpdateOpensTheSystemInstaller() throws Exception {
        download();
        // Runs with the activity's install context. With a downloaded file present, the first run
        // starts a view intent for the package-archive type over a content URI.
        new InstallTask(null, activity.installContext, this).run();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(268435457, intent.getFlags());
        // From here on, starting an activity requires one to resolve. The next run reports the
        // installer unavailable but keeps the download.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new InstallTask(null, activity.installContext, this).run();
        assertTrue(prefs.contains("path"));
        // A failed system download makes the APK unavailable and clears the stored path.
        shadowOf(shadowOf(downloads).getRequest(prefs.getLong("download_id", -1))).setStatus(DownloadManager.STATUS_FAILED);
        new InstallTask(null, activity.installContext, this).run();
        // The answers come in run order: true for the started installer, then the two error codes.
        assertEquals(List.of(true, "INSTALLER_UNAVAILABLE", "APK_UNAVAILABLE"), answers);
        assertFalse(prefs.contains("path"));
    }
}
