package unnamed;

// The playback-thread side of the player; it shares the player's EventLogger.
public final class Host {
    /**
     * The same instance the player holds; the constructor stores the reference.
     */
    public final EventLogger eventLogger;

    public Host(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }
}
