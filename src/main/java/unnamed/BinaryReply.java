package unnamed;

import java.nio.ByteBuffer;

/**
 * Carries a handler's answer back to the sender of the message.
 */
public interface BinaryReply {
    // Null is an empty answer.
    void reply(ByteBuffer reply);
}
