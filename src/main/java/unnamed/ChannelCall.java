/*
 * Holds a method call's name and arguments, with lookup by key when the arguments are a map or a
 * JSON object.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    // A missing argument and a JSON null are both null.
    public Object argument(String key) {
        // Arguments of any other type, such as a list, give null for every key.
        Object value = arguments instanceof Map ? ((Map) arguments).get(key) : arguments instanceof JSONObject ? ((JSONObject) arguments).opt(key) : null;
        return value == JSONObject.NULL ? null : value;
    }
}
