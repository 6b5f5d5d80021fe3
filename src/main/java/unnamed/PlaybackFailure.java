/*
 * Checked exception a MessageRecipient throws when handling a message fails.
 */
package unnamed;

public final class PlaybackFailure extends Exception {
    public PlaybackFailure(String message) {
        super(message);
    }
}
