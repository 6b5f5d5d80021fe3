package unnamed;

/**
 * A message for a recipient on another thread. A sender may wait on this object until processed.
 */
public final class ExoMessage {
    public final MessageRecipient recipient;
    public final int messageType;
    public final Object payload;
    public boolean delivered;
    public boolean processed;

    public ExoMessage(MessageRecipient recipient, int messageType, Object payload) {
        this.recipient = recipient;
        this.messageType = messageType;
        this.payload = payload;
    }

    public synchronized void markProcessed(boolean delivered) {
        // Once any delivery succeeds, delivered stays true.
        this.delivered |= delivered;
        processed = true;
        // Wakes every sender waiting on this message.
        notifyAll();
    }
}
