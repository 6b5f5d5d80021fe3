/*
 * Holds one EventLogger, fixed at construction.
 */
package unnamed;

public final class Presenter {
    public final EventLogger eventLogger;

    public Presenter(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }
}
