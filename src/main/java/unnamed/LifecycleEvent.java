package unnamed;

public enum LifecycleEvent {
    /**
     * These follow LifecycleStateHolder's numbering: 3 is started, 2 is created.
     */
    ON_PAUSE(3),
    ON_STOP(2);

    // The state the event moves to.
    public final int targetState;

    LifecycleEvent(int targetState) {
        this.targetState = targetState;
    }
}
