/*
 * Wraps a Channel named flutter/keyevent that uses a MessageCodec, built on the given messenger.
 */
package unnamed;

public final class KeyEventChannel {
    public final Channel channel;

    public KeyEventChannel(Messenger messenger) {
        channel = new Channel(messenger, "flutter/keyevent", new MessageCodec(), null, 5);
    }
}
