/*
 * Receives a raw message and answers it through the given reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryHandler {
    void dispatchMessage(ByteBuffer message, BinaryReply reply);
}
