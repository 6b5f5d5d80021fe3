package unnamed;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Method calls as JSON {"method": m, "args": a}; a success is [result], an error
 * [code, message, details] or, with a stack trace, ["error", message, null, trace].
 */
public final class MethodCodec {
    public final MessageCodec json = new MessageCodec();

    public ChannelCall decodeMethodCall(ByteBuffer message) {
        try {
            // A non-object message fails the cast, and an empty buffer decodes to null. A missing
            // "method" fails getString; every such case becomes IllegalArgumentException.
            JSONObject call = (JSONObject) json.decodeMessage(message);
            Object arguments = call.opt("args");
            // Absent args and JSON null args both become null.
            return new ChannelCall(call.getString("method"), arguments == JSONObject.NULL ? null : arguments);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid method call", e);
        }
    }

    public ByteBuffer encodeSuccess(Object result) {
        // Wrapped in a one-element list, so the result is always the first array element.
        return json.encodeMessage(Arrays.asList(result));
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return json.encodeMessage(Arrays.asList(code, message, details));
    }

    public ByteBuffer encodeError(String message, String stackTrace) {
        // The null slot keeps the stack trace fourth, after the details position.
        return json.encodeMessage(Arrays.asList("error", message, null, stackTrace));
    }
}
