package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs queued tasks one at a time on the executor, through DispatchRunnable case 6.
 */
public final class SerialExecutor {
    public final Executor executor;
    /**
     * Lock-free, so tasks can be added from any thread while another thread drains them.
     */
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    /**
     * Starts false: no task is running when the executor is built.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }
}
