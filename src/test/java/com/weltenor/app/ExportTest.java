/*
 * Tests the exportFile channel call against a content provider registered under the authority
 * docs, which logs each document call. Each export sends the call, checks that a folder picker was
 * launched, and feeds a result back through onActivityResult. It then awaits the reply, which must
 * leave no pending export.
 */
package com.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportTest {
    /** A document tree whose createDocument and deleteDocument calls are recorded. */
    public static class Tree extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric builds and the tests share one log;
         * setUp clears it before each test.
         */
        static final ArrayList<String> calls = new ArrayList<>();

        /**
         * Receives the document calls made through the resolver. Each call is logged as the method
         * name, the last path segment of the target URI and the display name, or null when absent.
         * Every call answers with the same document URI root/report.txt, so a created document
         * maps onto the stream registered in setUp.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            calls.add(method + " " + uri.getLastPathSegment() + " " + extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUri("docs", "root/report.txt"));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    MainActivity activity;
    ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        Tree.calls.clear();
        Robolectric.setupContentProvider(Tree.class, "docs");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bytes written to the document URI that call returns land in written, where the test
        // compares them with the source file.
        shadowOf(activity.getContentResolver()).registerOutputStream(DocumentsContract.buildDocumentUri("docs", "root/report.txt"), written);
    }

    JSONArray export(File file, Intent picked) throws Exception {
        Dart.Reply reply = Dart.send(activity, "exportFile", "path", file.getPath(), "mimeType", "text/plain", "displayName", "report.txt");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // A null pick is reported as RESULT_CANCELED, and anything else as RESULT_OK with the
        // picked tree URI.
        activity.onActivityResult(MainActivity.EXPORT_REQUEST_CODE, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        JSONArray answer = Dart.await(reply);
        // Whatever the outcome, the pending export must be cleared once the reply is sent.
        assertNull(activity.pendingExport);
        return answer;
    }

    @Test
    public void exportsAFileIntoThePickedFolder() throws Exception {
        File file = new File(activity.getFilesDir(), "report.txt");
        Files.write(file.toPath(), "导出的内容".getBytes("UTF-8"));
        JSONArray saved = export(file, new Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", "root")));
        // The reply carries the created document URI, whose document id root/report.txt appears
        // encoded as root%2Freport.txt.
        assertEquals("content://docs/document/root%2Freport.txt", saved.getString(0));
        assertArrayEquals(Files.readAllBytes(file.toPath()), written.toByteArray());
        assertEquals("[android:createDocument root report.txt]", Tree.calls.toString());
    }

    @Test
    public void aFailedCopyDeletesTheDocumentAndAPickCanBeCancelled() throws Exception {
        JSONArray failed = export(new File(activity.getFilesDir(), "missing"), new Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", "root")));
        assertEquals("EXPORT_FAILED", failed.getString(0));
        // Copying a missing file fails after the document was created, so the export deletes it;
        // deleteDocument is logged with segment root/report.txt and no display name.
        assertEquals("[android:createDocument root report.txt, android:deleteDocument root/report.txt null]", Tree.calls.toString());
        // Cancelling the picker also answers EXPORT_FAILED.
        assertEquals("EXPORT_FAILED", export(new File("x"), null).getString(0));
    }
}
