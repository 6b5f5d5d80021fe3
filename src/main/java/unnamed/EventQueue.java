package unnamed;

import java.util.ArrayList;

public final class EventQueue {
    public final ArrayList<QueuedEvent> pending = new ArrayList<>();
    // While set, draining stops.
    public Object activeItem;
}
