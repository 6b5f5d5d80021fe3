/*
 * Wraps one Runnable so it can be queued and run later.
 */
package unnamed;

public final class QueuedEvent {
    public final Runnable action;

    public QueuedEvent(Runnable action) {
        this.action = action;
    }
}
