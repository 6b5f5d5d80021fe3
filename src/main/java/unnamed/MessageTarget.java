package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A listener set: each event is queued once per receiver and then delivered in order.
 */
public final class MessageTarget {
    public interface Receiver {
        // The event's kind names the callback; a flag of -1 means none.
        void onEvent(int eventFlag, EventData event);
    }

    public final CopyOnWriteArrayList<Receiver> receivers = new CopyOnWriteArrayList<>();
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public void dispatch(int eventFlag, EventData event) {
        // Queuing under the lock and running outside it lets a receiver dispatch again without
        // deadlock; its new events run after those already queued.
        synchronized (queue) {
            for (Receiver receiver : receivers) {
                queue.add(() -> receiver.onEvent(eventFlag, event));
            }
        }
        // Whichever thread flushes also runs events queued by other threads.
        flush();
    }

    // Delivers whatever is still queued; the set stays usable afterwards.
    public void flush() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            next.run();
        }
    }
}
