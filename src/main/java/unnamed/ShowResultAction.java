package unnamed;

import com.weltenor.app.MainActivity;

/**
 * Kind 18: the export failed; the pending export is cleared and its call answered.
 */
public final class ShowResultAction implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final ExportRequest request;

    public ShowResultAction(int kind, MainActivity activity, ExportRequest request) {
        this.kind = kind;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        // Cleared first, so the export is no longer pending by the time the caller sees the error.
        activity.pendingExport = null;
        request.result.error("EXPORT_FAILED", "\u6587\u4ef6\u5bfc\u51fa\u5931\u8d25\u3002", null);
    }
}
