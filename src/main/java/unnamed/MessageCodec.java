package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One JSON value in UTF-8. Maps and lists become objects and arrays; Java null and JSON null map
 * to each other at the top level.
 */
public final class MessageCodec {
    public ByteBuffer encodeMessage(Object message) {
        Object value = JSONObject.wrap(message);
        // wrap hands a String back unchanged, so it is quoted here; other values print as JSON
        // text, and null prints as "null".
        String text = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    public Object decodeMessage(ByteBuffer message) {
        // A null or empty buffer decodes to null, the same as JSON null.
        if (message == null || !message.hasRemaining()) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        // Reading moves the buffer's position to its limit.
        message.get(bytes);
        try {
            Object value = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            // Malformed text surfaces as IllegalArgumentException, not JSONException.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
