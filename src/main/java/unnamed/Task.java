/*
 * Pairs a Dispatcher with the Runnable of work it runs.
 */
package unnamed;

public final class Task {
    public final Dispatcher dispatcher;
    public final Runnable work;

    public Task(Dispatcher dispatcher, Runnable work) {
        this.dispatcher = dispatcher;
        this.work = work;
    }
}
