package unnamed;

/**
 * Running it any number of times has no effect.
 */
public final class SurfaceCallback implements Runnable {
    // Nothing is left to do when the sync completes.
    @Override
    public void run() {
    }
}
