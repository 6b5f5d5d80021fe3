package unnamed;

/**
 * Loads the media source's playlist on its own thread, then posts the outcome to the helper's
 * callback handler: TaskRunnable kind 11 when prepared, kind 12 with the failure.
 */
public final class MediaPreparer implements Runnable {
    public final MediaSource mediaSource;
    public final DownloadHelper helper;

    public MediaPreparer(MediaSource mediaSource, DownloadHelper helper) {
        this.mediaSource = mediaSource;
        this.helper = helper;
        // The thread starts inside the constructor, so run may begin before the caller holds the
        // reference.
        new Thread(this, "DownloadHelper").start();
    }

    @Override
    public void run() {
        // Any exception, not only IOException, is posted as kind 12 instead of ending the thread.
        try {
            mediaSource.prepare();
            helper.callbackHandler.post(new TaskRunnable(11, helper, helper.callback));
        } catch (Exception e) {
            helper.callbackHandler.post(new TaskRunnable(12, helper, e));
        }
    }
}
