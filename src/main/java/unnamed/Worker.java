/*
 * Runs its fixed step on the caller's thread each time process is called.
 */
package unnamed;

public final class Worker {
    public final Runnable step;

    public Worker(Runnable step) {
        this.step = step;
    }

    public void process() {
        step.run();
    }
}
