/*
 * Robolectric tests for the in-app browser activity. Each page is opened the way the app does it:
 * MainActivity gets an openBrowser call through Dart, and the activity it starts is built from
 * that intent. The tests cover which URLs load or are refused, the title and domain labels, the
 * toolbar buttons and back handling, saving a long-pressed image through a document picker, and
 * the limits loadImage enforces. Image tests run against an HttpsTestServer whose routes map a
 * path to a status, a content type and a body.
 */
package com.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ImagePayload;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserTest {
    /**
     * A one-element envelope is the success form, as the channel tests show, so the call must
     * succeed before the started intent is built into a browser.
     */
    InAppBrowserActivity open(String url, String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, Dart.call(main, "openBrowser", "url", url, "title", title).length());
        return Robolectric.buildActivity(InAppBrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensSafePagesWithTheirLabelsAndToolbar() throws Exception {
        // A blank title makes the title label fall back to the page host.
        InAppBrowserActivity browser = open("https://news.example.org/a?b=1", " ");
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals("https://news.example.org/a?b=1", web.getLastLoadedUrl());
        assertEquals("news.example.org", browser.titleView.getText().toString());
        web.performSuccessfulPageLoadClientCallbacks();
        browser.webView.loadUrl("https://other.example.org/");
        shadowOf(Looper.getMainLooper()).idle();
        // After a navigation, the domain label follows the new host, and an untitled browser shows
        // the page title.
        assertEquals("other.example.org", browser.domainView.getText().toString());
        assertEquals(browser.webView.getTitle(), browser.titleView.getText().toString());
        // The client claims a plain http request instead of loading it, and leaves an https one to
        // the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, request("http://other.example.org/")));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, request("https://other.example.org/b")));
        // The toolbar is the title label's grandparent; children 0, 2 and 3 act as back, reload
        // and close.
        ViewGroup toolbar = (ViewGroup) browser.titleView.getParent().getParent();
        toolbar.getChildAt(2).performClick();
        assertEquals(1, web.getReloadInvocations());
        web.setCanGoBack(true);
        toolbar.getChildAt(0).performClick();
        // With history available, both the toolbar back button and system back go back a page, for
        // two goBack calls, without finishing.
        browser.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        toolbar.getChildAt(3).performClick();
        assertTrue(browser.isFinishing());

        // A given title stays fixed across navigations, and with no history system back finishes
        // the activity.
        InAppBrowserActivity titled = open("https://news.example.org/", "新闻");
        assertEquals("新闻", titled.titleView.getText().toString());
        shadowOf(titled.webView).performSuccessfulPageLoadClientCallbacks();
        titled.webView.loadUrl("https://other.example.org/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新闻", titled.titleView.getText().toString());
        titled.onBackPressed();
        assertTrue(titled.isFinishing());
        // Plain http, user info, an IP host and an empty host are each refused, so the browser is
        // already finishing after setup.
        for (String unsafe : new String[]{"http://news.example.org/", "https://u:p@news.example.org/", "https://192.168.1.2/", "https:///x"}) {
            assertTrue(unsafe, open(unsafe, "t").isFinishing());
        }
    }

    /**
     * Every method of this proxy answers with the parsed Uri, which fits getUrl; a method with
     * another return type would fail its cast.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(BrowserTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /**
     * Calls the WebView's long-click listener directly; the result is whether the listener took
     * the press.
     */
    static boolean longPress(WebView webView) {
        return shadowOf(webView).getOnLongClickListener().onLongClick(webView);
    }

    @Test
    public void savesALongPressedImage() throws Exception {
        HttpsTestServer server = new HttpsTestServer();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The content type carries a parameter, so the picker type checked below shows that only
        // the bare MIME type is kept.
        server.routes.put("/img", new Object[]{200, "image/png; charset=binary", png});
        // /moved redirects to /img, so the long-pressed URL reaches the image only by following
        // the redirect.
        server.put("/moved", 302, "/img", "");
        // A cookie set for the image URL has to travel with the download, checked below next to
        // Referer and User-Agent.
        CookieManager.getInstance().setCookie(server.url("/img"), "session=abc");
        InAppBrowserActivity browser = open(server.url("/page"), "t");
        WebView webView = browser.webView;
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.url("/moved")));
        assertTrue(longPress(webView));
        // The image loads asynchronously; waitFor idles the main looper until pendingImage is set.
        Dart.waitFor(() -> browser.pendingImage != null);
        Intent picker = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("image/png", picker.getType());
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).endsWith(".png"));
        // The page URL goes out as Referer and the WebView's own user agent as User-Agent.
        assertEquals(server.url("/page"), server.requests.get("/img").getFirst("Referer"));
        assertEquals(webView.getSettings().getUserAgentString(), server.requests.get("/img").getFirst("User-Agent"));
        assertEquals("session=abc", server.requests.get("/img").getFirst("Cookie"));
        Uri target = Uri.parse("content://docs/image.png");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The registered stream captures what the activity writes to the picked document.
        shadowOf(browser.getContentResolver()).registerOutputStream(target, saved);
        // The test answers request code 801 with RESULT_OK and a data Uri, which writes the
        // pending bytes there and clears pendingImage.
        browser.onActivityResult(801, Activity.RESULT_OK, new Intent().setData(target));
        assertNull(browser.pendingImage);
        // The write finishes asynchronously, so the test waits for the success toast before
        // comparing bytes.
        Dart.waitFor(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(png, saved.toByteArray());

        // A failed load toasts and asks for no place; a cancelled pick drops the image.
        while (shadowOf(browser).getNextStartedActivity() != null) {
        }
        // An unrouted path fails to load, so no picker may start; the loop above drained earlier
        // started activities so this check is meaningful.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, server.url("/gone")));
        longPress(webView);
        Dart.waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(browser).getNextStartedActivity());
        // Setting pendingImage by hand shows that a cancelled pick clears it without writing
        // anything.
        browser.pendingImage = new ImagePayload("image/png", "png", png);
        browser.onActivityResult(801, Activity.RESULT_CANCELED, null);
        assertNull(browser.pendingImage);
        // A plain link is not an image hit, so the long press goes unhandled.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, server.url("/img")));
        assertFalse(longPress(webView));
        server.stop();
    }

    @Test
    public void loadImageRefusesWhatIsNotASafeSmallImage() throws Exception {
        HttpsTestServer server = new HttpsTestServer();
        server.put("/text", 200, "text/html", "<html>");
        server.put("/empty", 200, "image/gif", "");
        server.put("/unsafe", 301, "http://localhost/img", "");
        server.routes.put("/huge", new Object[]{200, "image/jpeg", new byte[15728641]});
        // Each URL must throw: an http scheme, a redirect to http, a non-image type, an empty
        // body, a body one byte over 15 MiB (15728641), an unrouted path, an unsupported data type
        // and an empty data payload.
        for (String url : new String[]{"http://localhost/i.png", server.url("/unsafe"), server.url("/text"), server.url("/empty"), server.url("/huge"), server.url("/missing"), "data:image/svg;base64,AAAA", "data:image/png;base64,"}) {
            try {
                InAppBrowserActivity.loadImage(url, "", "");
                fail(url);
            } catch (IllegalArgumentException | IllegalStateException expected) {
            }
        }
        // A data URI's type is matched case-insensitively and JPG becomes image/jpeg with
        // extension jpg; the payload decodes to bytes 0, 1, 2.
        ImagePayload jpeg = InAppBrowserActivity.loadImage("data:image/JPG;base64,AAEC", "", "");
        assertEquals("image/jpeg", jpeg.mimeType);
        assertEquals("jpg", jpeg.extension);
        assertArrayEquals(new byte[]{0, 1, 2}, jpeg.bytes);
        server.stop();
    }
}
