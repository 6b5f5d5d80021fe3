package unnamed;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltenor.app.InAppBrowserActivity;

/**
 * Keeps only safe https navigation in the browser, and shows each loaded page's host, and its
 * title when the browser was opened without one.
 */
public final class BrowserClient extends WebViewClient {
    public final InAppBrowserActivity activity;
    public final String title;

    public BrowserClient(InAppBrowserActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the WebView from loading the URL, so any URL that parseSafeUri
        // turns into null stays unloaded.
        return WebUtils.parseSafeUri(request.getUrl().toString()) == null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The host is null for a URL that has none.
        String host = Uri.parse(url).getHost();
        activity.domainView.setText(host);
        // A title given by the caller is kept. Otherwise the page title is shown, or the host when
        // the page title is null or blank.
        if (TextUtil.isBlank(title)) {
            String pageTitle = view.getTitle();
            activity.titleView.setText(pageTitle == null || TextUtil.isBlank(pageTitle) ? host : pageTitle);
        }
    }
}
