package unnamed;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Player analytics: the last time of each event flag, and the listeners the events go to.
 */
public final class EventLogger {
    public final HashMap<Integer, Long> eventTimes = new HashMap<>();
    public final MessageTarget listeners = new MessageTarget();
    public final NavigationState navigationState = new NavigationState();
    public Navigator navigator;

    public long currentEventTime() {
        // Time since boot, so it keeps moving forward across wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventFlag, EventData event) {
        // Stored before dispatch, so listeners can already read this event's time.
        eventTimes.put(eventFlag, eventTime);
        listeners.dispatch(eventFlag, event);
    }
}
