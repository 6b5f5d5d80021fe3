/*
 * Takes a typed message with its payload; handling may fail with PlaybackFailure.
 */
package unnamed;

public interface MessageRecipient {
    void handleMessage(int messageType, Object payload) throws PlaybackFailure;
}
