/*
 * Keeps the map that DownloadServiceBase.onCreate fills and sends stop-reason commands to the
 * app's download service as start intents, which onStartCommand routes to the manager's
 * setStopReason.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.weltenor.app.LongVideoDownloadService;

import java.util.HashMap;

public final class DownloadServiceHelper {
    // Each download service class with the manager it runs.
    public static final HashMap managers = new HashMap();

    public static void setStopReason(Context context, String id, int stopReason) {
        context.startService(new Intent(context, LongVideoDownloadService.class).setAction("androidx.media3.exoplayer.downloadService.action.SET_STOP_REASON").putExtra("content_id", id).putExtra("stop_reason", stopReason).putExtra("foreground", false));
    }
}
