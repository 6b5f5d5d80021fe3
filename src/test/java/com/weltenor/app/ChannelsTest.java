/*
 * Exercises the channel plumbing end to end through the activity's messenger with JSON messages:
 * method-call envelopes and errors, plain message channels, the localization channel, and key
 * events reaching the key-event and keyboard channels. A fresh activity is set up before each
 * test. call sends one message and blocks until its reply arrives, returning null for an empty
 * reply.
 */
package com.weltenor.app;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.KeyEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelsTest {
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String call(String channel, String message) throws Exception {
        Dart.Reply reply = Dart.send(activity.messenger, channel, message);
        Dart.waitFor(() -> reply.arrived);
        return reply.text;
    }

    @Test
    public void methodCallsAreAnsweredInJson() throws Exception {
        // An unknown method, a missing method name, malformed JSON and a channel nobody listens on
        // each get an empty reply rather than an error.
        assertNull(call("com.weltenor.app/native", "{\"method\":\"fly\",\"args\":null}"));
        assertNull(call("com.weltenor.app/native", "{\"args\":{}}"));
        assertNull(call("com.weltenor.app/native", "not json"));
        assertNull(call("nobody/listens", "{\"method\":\"x\"}"));
        // A JSON null argument is Java null; a null result is JSON null.
        JSONArray error = new JSONArray(call("com.weltenor.app/native", "{\"method\":\"listDownloads\",\"args\":{\"owner\":null}}"));
        // An error reply is a three-element array holding the code, the message and the details.
        assertEquals("INVALID_ARGUMENT", error.get(0));
        assertEquals("账号信息无效。", error.get(1));
        assertTrue(error.isNull(2));
        // A successful call replies with a one-element array holding the result.
        assertEquals("[null]", call("com.weltenor.app/native", "{\"method\":\"openBrowser\",\"args\":{\"url\":\"https://example.org/\"}}"));
        // A handler that throws produces an error envelope: code "error", the exception message,
        // null details, and a fourth element naming the exception.
        new Channel(activity.messenger, "test/method", DownloadRegistry.JSON_METHOD_CODEC, null, 10).setHandler((CallHandler) (c, result) -> {
            throw new IllegalStateException("broken " + c.argument("n"));
        });
        JSONArray thrown = new JSONArray(call("test/method", "{\"method\":\"m\",\"args\":{\"n\":1}}"));
        assertEquals("error", thrown.get(0));
        assertEquals("broken 1", thrown.get(1));
        assertTrue(thrown.isNull(2));
        assertTrue(thrown.getString(3).contains("IllegalStateException"));
        // A key with no string resource gives a success holding null, and any other localization
        // method gets an empty reply.
        assertEquals("[null]", call("flutter/localization", "{\"method\":\"Localization.getStringResource\",\"args\":{\"key\":\"missing\",\"locale\":\"zh-CN\"}}"));
        assertNull(call("flutter/localization", "{\"method\":\"other\"}"));
    }

    @Test
    public void messageChannelsDecodeHandleAndEncode() throws Exception {
        // With MessageCodec the channel carries raw JSON: the handler gets the decoded object, and
        // the array it replies with is encoded back.
        Channel channel = new Channel(activity.messenger, "test/echo", new MessageCodec(), null, 5);
        channel.setHandler(new MessageHandler(null) {
            @Override
            public void onMessage(Object message, MessageReply reply) {
                if (message == null) {
                    throw new IllegalArgumentException("empty");
                }
                reply.sendReply(new Object[]{((JSONObject) message).optInt("n") + 1, "二"});
            }
        });
        assertEquals("[2,\"二\"]", call("test/echo", "{\"n\":1}"));
        // A null message makes the handler throw, and the caller still receives a reply, just an
        // empty one.
        assertNull(call("test/echo", "null"));
        ArrayList<Object> replies = new ArrayList<>();
        // Sending from Java works the other way: the reply is decoded and passed to the callback,
        // so n = 4 comes back as 5.
        channel.send(new JSONObject().put("n", 4), replies::add);
        assertEquals(5, ((JSONArray) replies.get(0)).getInt(0));
    }

    @Test
    public void keyEventsReachTheKeyEventChannelAndTheKeyboardState() throws Exception {
        ArrayList<JSONObject> sent = new ArrayList<>();
        // A one-element array lets the handler read a flag that the test changes later.
        boolean[] handled = {false};
        new Channel(activity.messenger, "flutter/keyevent", new MessageCodec(), null, 5).setHandler(new MessageHandler(null) {
            @Override
            public void onMessage(Object message, MessageReply reply) {
                sent.add((JSONObject) message);
                reply.sendReply(handled[0] ? new JSONObject(java.util.Map.of("handled", true)) : null);
            }
        });
        // Shift with A and scan code 30 should report character "A" and plain code point 'a'.
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON, 0, 30);
        // dispatchKeyEvent returns false when the channel reply does not mark the event handled.
        assertFalse(activity.dispatchKeyEvent(down));
        JSONObject event = sent.get(0);
        assertEquals("keydown", event.getString("type"));
        assertEquals("android", event.getString("keymap"));
        assertEquals(KeyEvent.KEYCODE_A, event.getInt("keyCode"));
        assertEquals(30, event.getInt("scanCode"));
        assertEquals("A", event.getString("character"));
        assertEquals('a', event.getInt("plainCodePoint"));
        // After key down, the keyboard state maps scan code 30 to the pressed key code; after key
        // up it is empty.
        String state = call("flutter/keyboard", "{\"method\":\"getKeyboardState\"}");
        assertEquals(new JSONObject().put("30", KeyEvent.KEYCODE_A).toString(), new JSONArray(state).getJSONObject(0).toString());
        handled[0] = true;
        // A reply of handled true makes dispatchKeyEvent return true.
        assertTrue(activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP)));
        assertEquals("keyup", sent.get(1).getString("type"));
        assertEquals("[{}]", call("flutter/keyboard", "{\"method\":\"getKeyboardState\"}"));
        assertNull(call("flutter/keyboard", "{\"method\":\"other\"}"));
        // ACTION_MULTIPLE is not forwarded, so only the down and up events were sent.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        assertEquals(2, sent.size());
    }
}
