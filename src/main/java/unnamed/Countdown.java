package unnamed;

/**
 * A count-down latch; each DispatchRunnable(0, this) counts one part down. A cancel sets stopped,
 * after which runs no longer count.
 */
public final class Countdown {
    /**
     * Wakes every thread waiting on this lock when finish is called.
     */
    public final Object lock = new Object();
    public boolean stopped;
    /**
     * Parts still to count down, starting from the constructor's count.
     */
    public long remaining;
    public Exception failure;
    public boolean finished;

    public Countdown(long count) {
        remaining = count;
    }

    // Leaves stopped alone, so a later extra run still counts and records its failure.
    public void finish() {
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
    }
}
