/*
 * Runs the stored update action each time refresh is called.
 */
package unnamed;

public final class Refresher {
    public final Runnable update;

    public Refresher(Runnable update) {
        this.update = update;
    }

    public void refresh() {
        update.run();
    }
}
