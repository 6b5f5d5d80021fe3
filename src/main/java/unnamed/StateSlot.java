package unnamed;

// Holds a RenderState for IdleTimer.
public final class StateSlot {
    /**
     * Null until a state is stored.
     */
    public RenderState state;
}
