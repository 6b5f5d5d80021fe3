package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Carries binary messages between the Dart side and the app by channel name. A message for a
 * channel with no handler, or whose handler throws, is answered with null.
 */
public final class Messenger {
    /**
     * Not synchronized, so handlers should be set and messages sent on one thread.
     */
    public final HashMap<String, BinaryHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, BinaryHandler handler) {
        // A null handler unregisters the channel.
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryHandler handler = handlers.get(channel);
        // A missing reply becomes a no-op, so every path below can answer.
        BinaryReply answer = reply != null ? reply : ignored -> {
        };
        if (handler == null) {
            answer.reply(null);
            return;
        }
        try {
            handler.dispatchMessage(message, answer);
        } catch (RuntimeException e) {
            android.util.Log.e("Messenger", "Uncaught exception in binary message listener", e);
            answer.reply(null);
        }
    }
}
