package unnamed;

/**
 * Process-wide lifecycle from activity counts; pause and stop count as sent until an activity
 * starts.
 */
public final class LifecycleTracker {
    public final LifecycleStateHolder registry;
    public int resumedCount;
    public int startedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;

    /**
     * Holds only counts and flags; the registry's state is not changed here.
     */
    public LifecycleTracker(LifecycleStateHolder registry) {
        this.registry = registry;
    }
}
