package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The executor shared by audio track releases (InstallTask kind 3), counted under LOCK; the last
 * release shuts it down.
 */
public final class ExecutorHolder {
    public static final Object LOCK = new Object();
    public static int refCount;
    public static ExecutorService executor;
}
