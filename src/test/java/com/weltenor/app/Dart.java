/*
 * Plays the Dart end of the channels in tests: it encodes JSON as UTF-8, sends it through the
 * app's Messenger and records the reply in a Reply. The call helpers wrap a method name and
 * key-value pairs in a method-call envelope on the native channel, then await blocks until the
 * reply arrives and parses it.
 */
package com.weltenor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Messenger;

/** The Dart side of the channels: JSON method calls sent through the app's Messenger. */
public final class Dart {
    public static final class Reply {
        /**
         * These fields are volatile so the polling loop sees writes made by whatever thread runs
         * the reply.
         */
        public volatile boolean arrived;
        public volatile String text;
    }

    public static Reply send(Messenger messenger, String channel, String message) {
        Reply reply = new Reply();
        messenger.send(channel, message == null ? null : ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)), bytes -> {
            if (bytes != null) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                reply.text = new String(data, StandardCharsets.UTF_8);
            }
            // arrived is set after text, so a waiter that sees arrived also sees the text; an
            // empty reply leaves text null.
            reply.arrived = true;
        });
        return reply;
    }

    public static Reply send(MainActivity activity, String method, Object... keyValues) throws Exception {
        JSONObject args = new JSONObject();
        // Arguments are read as key-value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return send(activity.messenger, "com.weltenor.app/native", new JSONObject().put("method", method).put("args", args).toString());
    }

    /** The reply's envelope, or null for an empty reply. */
    public static JSONArray await(Reply reply) throws Exception {
        waitFor(() -> reply.arrived);
        return reply.text == null ? null : new JSONArray(reply.text);
    }

    public static JSONArray call(MainActivity activity, String method, Object... keyValues) throws Exception {
        return await(send(activity, method, keyValues));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 20 seconds: each pass runs pending main-looper tasks and then sleeps 10
        // ms, and a condition still false at the deadline fails the test.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
