package unnamed;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.weltenor.app.InAppBrowserActivity;

/**
 * A long press on an image loads it off the UI thread with the page as referer and the browser's
 * user agent, then asks where to save it (result 801). A failed load toasts the failure.
 */
public final class LongPressHandler implements View.OnLongClickListener {
    public final InAppBrowserActivity activity;

    public LongPressHandler(InAppBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        WebView webView = activity.webView;
        WebView.HitTestResult hit = webView.getHitTestResult();
        String url = hit.getExtra();
        // Only image hits with a URL are taken; returning false lets the default long press run.
        if ((hit.getType() != WebView.HitTestResult.IMAGE_TYPE && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) || url == null) {
            return false;
        }
        String pageUrl = webView.getUrl();
        // A page without a URL sends an empty referer.
        String referer = pageUrl != null ? pageUrl : "";
        // Read here on the UI thread, since the WebView must not be touched from the worker
        // thread.
        String userAgent = webView.getSettings().getUserAgentString();
        new Thread(() -> {
            ImagePayload payload;
            try {
                payload = InAppBrowserActivity.loadImage(url, referer, userAgent != null ? userAgent : "");
            } catch (Throwable th) {
                activity.runOnUiThread(new BrowserResultAction(activity, false, 1));
                return;
            }
            activity.runOnUiThread(() -> {
                // Stored before the picker opens so that the result handler can find the image.
                activity.pendingImage = payload;
                // The current time keeps the suggested names apart, e.g.
                // image_<millis>.<extension>.
                activity.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(payload.mimeType).putExtra(Intent.EXTRA_TITLE, "image_" + System.currentTimeMillis() + "." + payload.extension), 801);
            });
        }).start();
        // Returning true consumes the press while the load is still running.
        return true;
    }
}
