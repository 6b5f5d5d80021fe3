/*
 * Carries one answer back to a message's sender; MessageHandler's base answer is null.
 */
package unnamed;

public interface MessageReply {
    void sendReply(Object reply);
}
