package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class LifecycleStateHolder {
    /**
     * Copy-on-write, so an observer may add or remove observers while an event is being delivered.
     */
    public final CopyOnWriteArrayList<Consumer<LifecycleEvent>> observers = new CopyOnWriteArrayList<>();
    // 2 created, 3 started, 4 resumed.
    public int state;

    // Observers hear only an event that changes the state.
    public void handleLifecycleEvent(LifecycleEvent event) {
        // state starts at 0, so the first event always gets through.
        if (state == event.targetState) {
            return;
        }
        state = event.targetState;
        for (Consumer<LifecycleEvent> observer : observers) {
            observer.accept(event);
        }
    }
}
