package unnamed;

/**
 * A service that is active between start and stop; refresh redoes its periodic update.
 */
public final class BaseService {
    public final Runnable update;
    /**
     * Only a flag; start and stop run nothing.
     */
    public boolean active;

    public BaseService(Runnable update) {
        this.update = update;
    }

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void refresh() {
        // Runs the update on the caller's thread, whether or not the service is active.
        update.run();
    }
}
