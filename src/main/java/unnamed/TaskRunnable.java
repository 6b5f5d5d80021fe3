/*
 * Delivers a DownloadHelper's prepare outcome: kind 11 reports success to a Channel, and any other
 * kind hands the exception to the helper's callback.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Every kind other than 11 casts first to DownloadHelper and second to Exception.
        switch (kind) {
            case 11:
                ((Channel) second).onPrepared((DownloadHelper) first);
                return;
            default:
                ((DownloadHelper) first).callback.onPrepareError((Exception) second);
        }
    }
}
