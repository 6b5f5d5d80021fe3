/*
 * Sets up the screen and the messenger's channels on creation, then sends each call on the native
 * channel to the download, update, browser or export code and answers it through the call's
 * result. The download and install helpers are built once in onCreate and reused by every call. A
 * download waiting for a permission answer and an export waiting for a folder are held in fields
 * until onRequestPermissionsResult or onActivityResult picks them up. Key events reach the
 * keyboard dispatcher first, which is also wired to the flutter/keyboard channel.
 */
package com.weltenor.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;

import unnamed.ApkUpdateInfo;
import unnamed.CallHandler;
import unnamed.CallResult;
import unnamed.Channel;
import unnamed.ChannelCall;
import unnamed.DownloadChannelHandler;
import unnamed.DownloadRegistry;
import unnamed.ExportRequest;
import unnamed.InstallContext;
import unnamed.InstallTask;
import unnamed.KeyEventChannel;
import unnamed.KeyResponder;
import unnamed.KeyboardDispatcher;
import unnamed.KeyboardManager;
import unnamed.Messenger;
import unnamed.PendingDownload;
import unnamed.ShowResultAction;
import unnamed.SurfaceHolderHost;

/**
 * The launcher. Its screen is where the Flutter engine would draw the Dart UI; the Dart side
 * reaches the app through the messenger's channels, "com.weltenor.app/native" above all.
 */
public final class MainActivity extends Activity implements CallHandler {
    // Request code of the export folder picker.
    public static final int EXPORT_REQUEST_CODE = 802;
    /**
     * Set by exportFile and read back in onActivityResult. It carries the call's result, which is
     * only answered after the folder picker returns.
     */
    public ExportRequest pendingExport;
    /**
     * Every channel registered in onCreate is built on this one messenger.
     */
    public final Messenger messenger = new Messenger();
    /**
     * Its extra field holds a download that is waiting for the permission answer.
     */
    public DownloadChannelHandler downloads;
    public InstallContext installContext;
    /**
     * dispatchKeyEvent asks this dispatcher before the platform's own key handling.
     */
    public KeyboardDispatcher keyboardDispatcher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        // Both helpers are created before this activity becomes the native channel's handler,
        // because handleMethodCall uses them without a null check.
        downloads = new DownloadChannelHandler(this);
        installContext = new InstallContext(this, getSharedPreferences("update", MODE_PRIVATE), (DownloadManager) getSystemService(DOWNLOAD_SERVICE));
        // Kind 10 makes this a method channel, so incoming calls are decoded with the JSON method
        // codec and reach handleMethodCall.
        new Channel(messenger, "com.weltenor.app/native", DownloadRegistry.JSON_METHOD_CODEC, null, 10).setHandler(this);
        // The localization handler answers with this activity's strings.
        new DownloadChannelHandler(messenger).extra = this;
        keyboardDispatcher = new KeyboardDispatcher(new KeyResponder[]{new KeyboardManager(), new DownloadChannelHandler(new KeyEventChannel(messenger))});
        // The host carries the same dispatcher that dispatchKeyEvent uses, so the keyboard channel
        // and platform key events share one dispatcher.
        SurfaceHolderHost keyboard = new SurfaceHolderHost(1, null);
        keyboard.dispatcher = keyboardDispatcher;
        new Channel(messenger, "flutter/keyboard", DownloadRegistry.JSON_METHOD_CODEC, null, 10).setHandler(new DownloadChannelHandler(keyboard));
    }

    @Override
    public final void handleMethodCall(ChannelCall call, CallResult result) {
        // Each case either answers the result itself or hands it to code that answers later.
        // Anything thrown while reading arguments or calling a helper becomes an error answer in
        // the catches below.
        try {
            switch (call.method) {
                case "startDownload":
                    downloads.startDownloadWithPermission(DownloadChannelHandler.buildDownloadItem(call), result);
                    return;
                case "listDownloads":
                    result.success(downloads.listDownloads(DownloadChannelHandler.validateOwner(call)));
                    return;
                case "openDownloadedVideo":
                    downloads.openDownloadedVideo(call, result);
                    return;
                case "resumeDownload":
                    // The call is answered with success only if resuming returns without throwing.
                    downloads.startOrResumeDownload(downloads.checkDownloadOwner(call));
                    result.success(null);
                    return;
                case "openBrowser":
                    // A url or title that is not a String throws ClassCastException, which is
                    // answered as FAILED.
                    startActivity(new Intent(this, InAppBrowserActivity.class).putExtra("url", (String) call.argument("url")).putExtra("title", (String) call.argument("title")));
                    result.success(null);
                    return;
                case "downloadUpdate":
                    result.success(installContext.downloadUpdate((String) call.argument("url")));
                    return;
                case "installUpdate":
                    // A missing size or versionCode gives null, and unboxing it throws
                    // NullPointerException, which is answered as FAILED.
                    ApkUpdateInfo update = new ApkUpdateInfo(((Number) call.argument("size")).longValue(), (String) call.argument("sha256"), ((Number) call.argument("versionCode")).longValue());
                    // The install runs on a new thread that owns the result, so this case returns
                    // without replying.
                    new Thread(new InstallTask(installContext, update, result, 0)).start();
                    return;
                case "exportFile":
                    pendingExport = new ExportRequest(new File((String) call.argument("path")), (String) call.argument("mimeType"), (String) call.argument("displayName"), result);
                    // The result is kept in pendingExport and is answered once the picker's
                    // outcome arrives.
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), EXPORT_REQUEST_CODE);
                    return;
                default:
                    result.notImplemented();
            }
        } catch (SecurityException e) {
            // A SecurityException is caught first and reported as FORBIDDEN rather than FAILED.
            result.error("FORBIDDEN", e.getMessage(), null);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // This also catches NumberFormatException, which is a subclass of
            // IllegalArgumentException.
            result.error("INVALID_ARGUMENT", e.getMessage(), null);
        } catch (Exception e) {
            result.error("FAILED", e.getMessage(), null);
        }
    }

    // The waiting download starts whether or not notifications were allowed.
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PendingDownload pending = (PendingDownload) downloads.extra;
        if (requestCode == 7046 && pending != null) {
            // The field is cleared before the download starts, so a repeated result for the same
            // request cannot start it a second time.
            downloads.extra = null;
            downloads.startDownload(pending.item, pending.result);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ExportRequest request = pendingExport;
        // Results for other request codes are ignored, and so is a result that arrives when no
        // export is pending.
        if (requestCode != EXPORT_REQUEST_CODE || request == null) {
            return;
        }
        // A cancelled picker, or an intent with no data, leaves tree null.
        Uri tree = resultCode == RESULT_OK && intent != null ? intent.getData() : null;
        if (tree != null) {
            // Kind 5 copies the export on a new thread, away from the main thread.
            new Thread(new InstallTask(tree, this, request, 5)).start();
        } else {
            new ShowResultAction(18, this, request).run();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The || short-circuits: when the dispatcher handles the event, the platform's handling is
        // skipped.
        return keyboardDispatcher.handleEvent(event) || super.dispatchKeyEvent(event);
    }
}
