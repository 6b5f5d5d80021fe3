/*
 * Shows a short toast on the activity that says whether an image save succeeded.
 */
package unnamed;

import android.widget.Toast;

import com.weltenor.app.InAppBrowserActivity;

/**
 * Kind 1 tells whether the image was saved.
 */
public final class BrowserResultAction implements Runnable {
    public final InAppBrowserActivity activity;
    public final boolean success;
    public final int kind;

    public BrowserResultAction(InAppBrowserActivity activity, boolean success, int kind) {
        this.activity = activity;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The success flag alone chooses which of the two fixed messages is shown.
        Toast.makeText(activity, success ? "\u56fe\u7247\u5df2\u4fdd\u5b58" : "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }
}
