package unnamed;

/**
 * Counts idle time; DispatchRunnable case 9 marks the parent's RenderState stale after five
 * minutes.
 */
public final class IdleTimer {
    public final StateSlot parent;
    /**
     * Idle time in milliseconds, starting at zero.
     */
    public long idleMillis;

    public IdleTimer(StateSlot parent) {
        this.parent = parent;
    }
}
