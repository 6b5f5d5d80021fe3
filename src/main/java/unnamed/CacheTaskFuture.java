package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

/**
 * Runs the task's cache writer; cancelling also stops the writer.
 */
public final class CacheTaskFuture extends FutureTask<Void> {
    public final PrefetchTask task;
    public final CountDownLatch finished = new CountDownLatch(1);

    public CacheTaskFuture(PrefetchTask task) {
        super(() -> {
            task.cacheWriter.cache();
            return null;
        });
        this.task = task;
    }

    @Override
    public void run() {
        try {
            super.run();
        } finally {
            // Counted down in finally, so release returns even when the writer throws or is
            // cancelled.
            finished.countDown();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The writer is cancelled first, so its read loop stops at its next check even without an
        // interrupt.
        task.cacheWriter.cancel();
        return super.cancel(mayInterruptIfRunning);
    }

    // Waits until run has returned, so the writer is no longer in use.
    public void release() {
        while (finished.getCount() > 0) {
            try {
                // Interrupts are swallowed and the wait goes on.
                finished.await();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
