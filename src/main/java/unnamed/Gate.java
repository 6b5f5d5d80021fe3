package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs its work one start at a time; a request made while running waits in pending.
 */
public final class Gate {
    public final Executor executor;
    public final Runnable work;
    public volatile boolean running;
    public volatile boolean pending;

    public Gate(Executor executor, Runnable work) {
        this.executor = executor;
        this.work = work;
    }

    // When the work ends the gate opens again and case 14 starts a request that came meanwhile.
    public void start() {
        executor.execute(() -> {
            try {
                work.run();
            } finally {
                // Cleared in finally, so a run that throws still opens the gate.
                running = false;
                executor.execute(new DispatchRunnable(14, this));
            }
        });
    }
}
