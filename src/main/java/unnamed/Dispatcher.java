/*
 * Hands a Task's work Runnable to the executor given at construction; when it runs depends on that
 * executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class Dispatcher {
    public final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public void submit(Task task) {
        executor.execute(task.work);
    }
}
