package unnamed;

/**
 * The renderer capabilities a download or player is built with, and a deferred update that runs
 * the listener set on it.
 */
public final class Controller {
    public final RendererCapability[] capabilities;
    public Runnable listener;

    public Controller(RendererCapability[] capabilities) {
        this.capabilities = capabilities;
    }

    public void update() {
        // Does nothing while no listener is set; the listener runs on the calling thread.
        if (listener != null) {
            listener.run();
        }
    }
}
