package unnamed;

/**
 * Runs its initializer once, under a lock, on the first read; the initializer is dropped after it
 * runs.
 */
public final class LazyValue {
    public Action initializer;
    public Object value;

    public LazyValue(Action initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        // A null result is kept as well, since the test is on initializer rather than on value.
        if (initializer != null) {
            value = initializer.perform();
            // Dropped only after perform returns; if perform throws, the next read runs it again.
            initializer = null;
        }
        return value;
    }
}
