package unnamed;

import java.lang.ref.WeakReference;

/**
 * Tells one bandwidth meter about network type changes, without keeping it alive.
 */
public final class NetworkTracker {
    public final WeakReference<ListenerRef> listenerRef;
    public final NetworkTypeSource typeSource;

    public NetworkTracker(ListenerRef listener, NetworkTypeSource typeSource) {
        // Held weakly, so the tracker never keeps the listener alive; get() returns null once it
        // is collected.
        this.listenerRef = new WeakReference<>(listener);
        this.typeSource = typeSource;
    }
}
