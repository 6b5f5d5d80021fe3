/*
 * Runs one of several background or UI-thread jobs picked by kind, with its inputs carried untyped
 * in first, second and third. Kind 0 checks a downloaded update APK off the UI thread: its path,
 * size, SHA-256, package name, version and signer. It then posts a kind 1 task with the first
 * error text, or null, to the activity's UI thread. That task either reports the failure or
 * launches the system installer. Kind 5 copies an export file into a user-chosen document tree and
 * posts kind 6 to finish on the UI thread; the other kinds release audio, write image bytes,
 * update navigation state, sync surfaces and register callbacks.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

import com.weltenor.app.InAppBrowserActivity;
import com.weltenor.app.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * Each instance is a single dispatch record, so chained steps such as 0 to 1 or 5 to 6 are
 * separate instances built with the next kind and handed to runOnUiThread.
 */
public final class InstallTask implements Runnable {
    /**
     * Selects the branch in run; 0 through 9 have their own cases, and every other value,
     * negatives included, falls to the default branch.
     */
    public final int kind;
    /**
     * Payload slots whose real types differ per kind and are recovered by casts in run, so a slot
     * of the wrong type throws ClassCastException there.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds the UI-thread result step of an update check: kind 1, where a null explanation means
     * every check passed.
     */
    public InstallTask(String explanation, InstallContext installContext, ResultCallback resultCallback) {
        kind = 1;
        first = installContext;
        second = explanation;
        third = resultCallback;
    }

    /**
     * Dispatches on kind; every case ends in break and default is last, so exactly one branch runs
     * per call.
     */
    @Override
    public final void run() {
        // Shared by kinds 0 and 1: kind 0 sets it to the failed check's message or null, and kind
        // 1 reads it back from second.
        String error;
        
        switch (kind) {
            case 0:
                InstallContext context = (InstallContext) first;
                
                try {
                    // Fallback signer list, kept when the parsed package exposes no signer array.
                    List<Signature> signatures = Lists.EMPTY;
                    ApkUpdateInfo update = (ApkUpdateInfo) second;
                    ResultCallback callback = (ResultCallback) third;
                    
                    MainActivity activity = (MainActivity) context.activity;
                    
                    // Any throwable while reading or canonicalizing the stored path becomes a
                    // FailureWrapper and then a null apkFile, so it is reported as an invalid path
                    // rather than thrown.
                    Object pathResult;
                    try {
                        SharedPreferences prefs = (SharedPreferences) context.prefs;
                        String path = prefs.getString("path", "");
                        path = Objects.requireNonNull(path);
                        // Canonicalizing resolves symlinks and '..' segments, so the directory
                        // test below sees the file's real location.
                        pathResult = new File(path).getCanonicalFile();
                    } catch (Throwable throwable) {
                        pathResult = new FailureWrapper(throwable);
                    }
                    File apkFile = (pathResult instanceof FailureWrapper) ? null : (File) pathResult;
                    
                    if (apkFile == null) {
                        error = "安装包路径无效。";
                    } else {
                        File downloadsDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        // The updates directory is canonicalized too, so both sides of the prefix
                        // test are in the same form.
                        File updatesDir = new File(downloadsDir, "updates").getCanonicalFile();
                        
                        String filePath = apkFile.getPath();
                        filePath.getClass();
                        String updatesPath = updatesDir.getPath();
                        // Appending the separator stops a sibling such as .../updates2/a.apk from
                        // passing as inside .../updates, and the directory itself also fails
                        // because it lacks the trailing separator.
                        boolean isInDirectory = filePath.startsWith(updatesPath + File.separator);
                        
                        // Cheap checks come before hashing: the file must lie under updates, be a
                        // regular file and have exactly the byte length announced in update.size.
                        if (!isInDirectory || !apkFile.isFile() || apkFile.length() != update.size) {
                            error = "安装包大小或路径校验失败。";
                        } else {
                            // Streams the file through SHA-256 in 8 KB chunks; read returns -1 at
                            // end of file, which ends the loop.
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            FileInputStream fis = new FileInputStream(apkFile);
                            
                            try {
                                byte[] buffer = new byte[8192];
                                for (int bytesRead = fis.read(buffer); bytesRead >= 0; bytesRead = fis.read(buffer)) {
                                    digest.update(buffer, 0, bytesRead);
                                }
                            } catch (Throwable e) {
                                // On a read error the stream is closed with the original throwable
                                // passed along and the error rethrown, so the close below only
                                // runs on the success path.
                                try {
                                    throw e;
                                } finally {
                                    StreamUtil.closeFinally(fis, e);
                                }
                            }
                            fis.close();
                            
                            byte[] hashBytes = digest.digest();
                            hashBytes.getClass();
                            
                            // Builds lowercase hex with %02x, which formats a Byte as unsigned, so
                            // 0x0a gives "0a" and -1 gives "ff"; the empty appends add nothing,
                            // leaving 64 characters for the 32-byte digest.
                            StringBuilder hexBuilder = new StringBuilder();
                            ((Appendable) hexBuilder).append((CharSequence) "");
                            int index = 0;
                            for (byte b : hashBytes) {
                                index++;
                                if (index > 1) {
                                    ((Appendable) hexBuilder).append((CharSequence) "");
                                }
                                String hex = String.format("%02x", new Object[]{b});
                                ((Appendable) hexBuilder).append((CharSequence) hex);
                            }
                            ((Appendable) hexBuilder).append((CharSequence) "");
                            String actualHex = hexBuilder.toString();
                            
                            // The announced hash is lowercased with Locale.US so an uppercase
                            // announcement still matches and locale-specific casing rules can't
                            // change its letters.
                            String expectedHex = update.sha256;
                            Locale usLocale = Locale.US;
                            usLocale.getClass();
                            String lowerHex = expectedHex.toLowerCase(usLocale);
                            lowerHex.getClass();
                            
                            if (!actualHex.equals(lowerHex)) {
                                error = "安装包完整性校验失败。";
                            } else {
                                MainActivity mainActivity = (MainActivity) context.activity;
                                int sdkVersion = Build.VERSION.SDK_INT;
                                // A different flag value is passed on API 28 and above than below;
                                // the same version split later decides whether signingInfo or the
                                // older signatures array is read.
                                int flags = sdkVersion >= 28 ? 134217728 : 64;
                                PackageInfo packageInfo = mainActivity.getPackageManager()
                                        .getPackageArchiveInfo(apkFile.getPath(), flags);
                                
                                // getPackageArchiveInfo returns null when the file can't be parsed
                                // as a package.
                                if (packageInfo == null) {
                                    error = "无法识别安装包。";
                                } else {
                                    // API 28 added the long version code; older releases only
                                    // expose the int field.
                                    long versionCode = sdkVersion >= 28
                                            ? packageInfo.getLongVersionCode()
                                            : packageInfo.versionCode;
                                    
                                    String packageName = packageInfo.packageName;
                                    boolean packageMatches = Equality.areEqual(
                                            packageName, ((MainActivity) context.activity).getPackageName());
                                    boolean versionMatches = versionCode == update.versionCode;
                                    
                                    // The APK must be this app, carry exactly the announced
                                    // version, and be strictly newer than the installed one; e.g.
                                    // installed 41 and announced 42 pass only if the APK says 42,
                                    // while announced and APK both at 41 fail.
                                    if (!packageMatches || !versionMatches || versionCode <= context.currentVersionCode()) {
                                        error = "安装包应用或版本校验失败。";
                                    } else {
                                        // Signers come from the content signers of signingInfo on
                                        // API 28 and above and from the legacy signatures array
                                        // below; when neither gives an array the fallback list
                                        // stays.
                                        List<Signature> sigList = signatures;
                                        if (sdkVersion >= 28) {
                                            SigningInfo signingInfo = packageInfo.signingInfo;
                                            if (signingInfo != null) {
                                                Signature[] sigArray = signingInfo.getApkContentsSigners();
                                                if (sigArray != null) {
                                                    sigList = ArrayUtils.toList(sigArray);
                                                }
                                            }
                                            if (sigList == null) {
                                                sigList = signatures;
                                            }
                                        } else {
                                            Signature[] sigArray = packageInfo.signatures;
                                            if (sigArray != null) {
                                                sigList = ArrayUtils.toList(sigArray);
                                            }
                                            if (sigList == null) {
                                                sigList = signatures;
                                            }
                                        }
                                        
                                        // Each signer certificate's encoded bytes are hashed with
                                        // SHA-256 and hex-encoded the same way as the file hash,
                                        // in signer order.
                                        ArrayList<String> sigHexList = new ArrayList<>(sigList.size());
                                        for (Signature sig : sigList) {
                                            byte[] sigBytes = sig.toByteArray();
                                            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                                            byte[] sigHash = sha256.digest(sigBytes);
                                            sigHash.getClass();
                                            
                                            StringBuilder sigBuilder = new StringBuilder();
                                            ((Appendable) sigBuilder).append((CharSequence) "");
                                            int sigIndex = 0;
                                            for (byte b : sigHash) {
                                                sigIndex++;
                                                if (sigIndex > 1) {
                                                    ((Appendable) sigBuilder).append((CharSequence) "");
                                                }
                                                String hex = String.format("%02x", new Object[]{b});
                                                ((Appendable) sigBuilder).append((CharSequence) hex);
                                            }
                                            ((Appendable) sigBuilder).append((CharSequence) "");
                                            sigHexList.add(sigBuilder.toString());
                                        }
                                        
                                        // List.equals compares count and order, so the signer
                                        // hashes must match the list built here element by
                                        // element, with no extra or missing signer.
                                        List<String> expectedSigs = Audio.listOf(
                                                "f3f91dc46447b8ab626ef18312542e9605bc35df638a4a962499ab3a08f83e6c");
                                        if (sigHexList.equals(expectedSigs)) {
                                            error = null;
                                        } else {
                                            error = "安装包签名校验失败。";
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // The outcome crosses to the UI thread as a kind 1 task, where a null error
                    // leads to the installer.
                    InstallTask r1 = new InstallTask(error, context, callback);
                    activity.runOnUiThread(r1);
                    break;
                    
                } catch (Throwable throwable) {
                    // Checked exceptions from file access and hashing are rethrown unchanged
                    // without being declared; in that case no kind 1 task is posted.
                    throw sneakyThrow(throwable);
                }
                
            // Runs on the UI thread after kind 0; on a failed check it resets the pending update
            // and reports APK_VERIFICATION_FAILED with the message.
            case 1:
                error = (String) second;
                InstallContext installContext = (InstallContext) first;
                ResultCallback resultCallback = (ResultCallback) third;
                
                if (error != null) {
                    installContext.resetUpdate();
                    resultCallback.error("APK_VERIFICATION_FAILED", error, null);
                } else {
                    SharedPreferences prefs = (SharedPreferences) installContext.prefs;
                    // The install URI comes from DownloadManager through the stored download id,
                    // not from the verified path; -1 is the default when no id was saved.
                    long downloadId = prefs.getLong("download_id", -1L);
                    DownloadManager downloadManager = (DownloadManager) installContext.downloadManager;
                    Uri packageUri = downloadManager.getUriForDownloadedFile(downloadId);
                    
                    // A null URI means DownloadManager can't supply the file, so the update is
                    // reset and APK_UNAVAILABLE reported.
                    if (packageUri == null) {
                        installContext.resetUpdate();
                        resultCallback.error("APK_UNAVAILABLE", "无法读取下载的安装包。", null);
                    } else {
                        Object installResult;
                        try {
                            MainActivity mainActivity = (MainActivity) installContext.activity;
                            // NEW_TASK lets the installer start in its own task, and the read
                            // grant lets it open the content URI that DownloadManager handed out.
                            Intent intent = new Intent("android.intent.action.VIEW")
                                    .setDataAndType(packageUri,
                                            "application/vnd.android.package-archive")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mainActivity.startActivity(intent);
                            installResult = UnitValue.INSTANCE;
                        } catch (Throwable throwable) {
                            installResult = new FailureWrapper(throwable);
                        }
                        
                        // Success is reported only when starting the installer didn't throw.
                        if (!(installResult instanceof FailureWrapper)) {
                            resultCallback.success(true);
                        }
                        
                        // A stored throwable leads to INSTALLER_UNAVAILABLE; the throwable itself
                        // isn't passed on as details, and the pending update isn't reset here.
                        Throwable exception = ResultUtil.failureOf(installResult);
                        if (exception != null) {
                            resultCallback.error("INSTALLER_UNAVAILABLE", "无法打开系统安装器。", null);
                        }
                    }
                }
                break;
                
            // Reaches the player's event logger through the subscriber and sends event 1009
            // stamped with the logger's current event time.
            case 2:
                Subscriber subscriber = ((UpdateRunnerHolder) first).subscriber;
                EventLogger eventLogger = subscriber.player.eventLogger;
                eventLogger.sendEvent(eventLogger.currentEventTime(), 1009, new EventData(3));
                break;
                
            // Flushes and releases the audio track; the finally block notifies the target and
            // drops one executor reference even if flush or release throws.
            case 3:
                AudioTrack audioTrack = (AudioTrack) first;
                Handler handler = (Handler) second;
                MessageTarget target = (MessageTarget) third;
                
                int dispatchKind = 5;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    Thread handlerThread = handler.getLooper().getThread();
                    // Posting is skipped once the handler's looper thread has ended, since nothing
                    // would run the message.
                    if (handlerThread.isAlive()) {
                        handler.post(new DispatchRunnable(dispatchKind, target));
                    }
                    
                    // The count changes under the shared lock; whichever call brings it to 0 shuts
                    // the executor down and clears the field, so the holder keeps no shut-down
                    // executor.
                    synchronized (ExecutorHolder.LOCK) {
                        ExecutorHolder.refCount--;
                        if (ExecutorHolder.refCount == 0) {
                            ExecutorService executor = ExecutorHolder.executor;
                            executor.getClass();
                            executor.shutdown();
                            ExecutorHolder.executor = null;
                        }
                    }
                }
                break;
                
            // Writes image bytes to a content URI in "w" mode off the UI thread, then reports
            // success as a boolean to the browser activity on its UI thread.
            case 4:
                InAppBrowserActivity browserActivity = (InAppBrowserActivity) first;
                Uri fileUri = (Uri) second;
                ImagePayload image = (ImagePayload) third;
                
                Object writeResult;
                
                try {
                    ContentResolver resolver = browserActivity.getContentResolver();
                    OutputStream outputStream = resolver.openOutputStream(fileUri, "w");
                    // openOutputStream can return null; getClass then throws, and the outer catch
                    // turns that into a failed write.
                    outputStream.getClass();
                    
                    try {
                        outputStream.write(image.bytes);
                    } catch (Throwable throwable) {
                        // On a write error the stream is closed with the error attached and the
                        // error rethrown into the outer catch.
                        try {
                            throw throwable;
                        } finally {
                            StreamUtil.closeFinally(outputStream, throwable);
                        }
                    }
                    outputStream.close();
                    writeResult = UnitValue.INSTANCE;
                } catch (Throwable throwable) {
                    writeResult = new FailureWrapper(throwable);
                }
                
                boolean writeSuccess = !(writeResult instanceof FailureWrapper);
                BrowserResultAction action = new BrowserResultAction(browserActivity, writeSuccess, 1);
                browserActivity.runOnUiThread(action);
                break;
                
            // Exports a file into a user-chosen document tree: creates a document with the
            // request's MIME type and display name under the tree root, then copies the file into
            // it.
            case 5:
                Uri destinationTreeUri = (Uri) first;
                MainActivity mainActivity5 = (MainActivity) second;
                ExportRequest exportRequest = (ExportRequest) third;
                
                UriHolder uriHolder = new UriHolder(0);
                
                try {
                    // A tree URI isn't itself a document URI, so the root document URI is built
                    // from its tree document id to serve as the parent for createDocument.
                    String treeDocId = DocumentsContract.getTreeDocumentId(destinationTreeUri);
                    Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(
                            destinationTreeUri, treeDocId);
                    
                    ContentResolver resolver = mainActivity5.getContentResolver();
                    String mimeType = exportRequest.mimeType;
                    String displayName = exportRequest.displayName;
                    Uri documentUri = DocumentsContract.createDocument(
                            resolver, parentUri, mimeType, displayName);
                    
                    // A null from createDocument or openOutputStream becomes an exception, so the
                    // catch below handles it like any other failure.
                    if (documentUri == null) {
                        throw new IllegalStateException("Unable to create the destination file.");
                    }
                    
                    // The new URI is stored before writing so the catch can delete a half-written
                    // document if copying fails.
                    uriHolder.value = documentUri;
                    resolver = mainActivity5.getContentResolver();
                    Uri outputUri = (Uri) uriHolder.value;
                    OutputStream outputStream2 = resolver.openOutputStream(outputUri, "w");
                    
                    if (outputStream2 == null) {
                        throw new IllegalStateException("Unable to open the destination file.");
                    }
                    
                    File sourceFile = exportRequest.file;
                    FileInputStream inputStream = new FileInputStream(sourceFile);
                    
                    // The nested handlers close the output, then the input, with the original
                    // throwable passed along, and rethrow; on success both are closed in the same
                    // order.
                    try {
                        try {
                            byte[] buffer = new byte[8192];
                            for (int bytesRead = inputStream.read(buffer); bytesRead >= 0; bytesRead = inputStream.read(buffer)) {
                                outputStream2.write(buffer, 0, bytesRead);
                            }
                        } catch (Throwable throwable) {
                            try {
                                throw throwable;
                            } finally {
                                StreamUtil.closeFinally(outputStream2, throwable);
                            }
                        }
                        outputStream2.close();
                    } catch (Throwable throwable) {
                        try {
                            throw throwable;
                        } finally {
                            StreamUtil.closeFinally(inputStream, throwable);
                        }
                    }
                    
                    inputStream.close();
                    
                    // Completion moves to the UI thread as kind 6, with the holder carrying the
                    // created URI.
                    InstallTask completeTask = new InstallTask(
                            mainActivity5, exportRequest, uriHolder, 6);
                    mainActivity5.runOnUiThread(completeTask);
                    
                } catch (Exception exception) {
                    // The holder is still null when creation itself failed, so nothing is deleted
                    // then; deletion errors are ignored so the failure is still shown.
                    Uri documentUri = (Uri) uriHolder.value;
                    if (documentUri != null) {
                        try {
                            DocumentsContract.deleteDocument(
                                    mainActivity5.getContentResolver(), documentUri);
                        } catch (Throwable throwable) {
                            // Best-effort cleanup of the partially written file.
                        }
                    }
                    
                    ShowResultAction showResult = new ShowResultAction(18, mainActivity5, exportRequest);
                    mainActivity5.runOnUiThread(showResult);
                }
                break;
                
            // Runs on the UI thread after a successful export: clears the activity's pending
            // export and passes the new document's URI string to the request's onSaved consumer.
            case 6:
                MainActivity mainActivity6 = (MainActivity) first;
                ExportRequest request6 = (ExportRequest) second;
                UriHolder uriHolder6 = (UriHolder) third;
                
                mainActivity6.pendingExport = null;
                Uri savedUri = (Uri) uriHolder6.value;
                String uriString = savedUri.toString();
                request6.onSaved.accept(uriString);
                break;
                
            // Replaces the navigation stack with a copy of the route's pages; the first and
            // selected pages change only for a non-empty list, so an empty route keeps the
            // previous ones.
            case 7:
                Presenter presenter = (Presenter) first;
                Route route = (Route) second;
                Page page = (Page) third;
                
                EventLogger eventLogger7 = presenter.eventLogger;
                PageList pages = route.pages();
                NavigationState navState = eventLogger7.navigationState;
                Navigator navigator = eventLogger7.navigator;
                
                navigator.getClass();
                navState.getClass();
                
                navState.stack = PageStack.copyOf(pages);
                if (!pages.isEmpty()) {
                    navState.firstPage = pages.get(0);
                    // page must be non-null whenever pages exist, because getClass throws
                    // otherwise.
                    page.getClass();
                    navState.selectedPage = page;
                }
                
                // automaticPage is computed once, from the new stack, first page and config, and
                // kept on later calls.
                Page automaticPage = navState.automaticPage;
                if (automaticPage == null) {
                    navState.automaticPage = NavigationState.computeAutomaticPage(navigator, navState.stack, navState.firstPage, navState.config);
                }
                
                // The navigator is also the audio session, and its current state is pushed into
                // the navigation state last, after the stack and pages are set.
                AudioSession session = (AudioSession) navigator;
                navState.update(session.currentState());
                break;
                
            // When getRootSurfaceControl returns null, nothing happens and the handoff runnable
            // isn't run; otherwise a new sync group is kept on the host and the root surface added
            // to it.
            case 8:
                SurfaceHolderHost holderHost = (SurfaceHolderHost) first;
                SurfaceView surfaceView = (SurfaceView) second;
                DispatchRunnable handoffRunnable = (DispatchRunnable) third;
                
                holderHost.getClass();
                AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                
                if (rootSurfaceControl != null) {
                    SurfaceSyncGroup syncGroup = SyncGroupFactory.newSyncGroup();
                    holderHost.syncGroup = syncGroup;
                    
                    SurfaceCallback callback = new SurfaceCallback();
                    boolean added = syncGroup.add(rootSurfaceControl, callback);
                    Audio.check(added);
                    
                    // The handoff runs only after the root surface has joined the group, and the
                    // root control's apply call follows it.
                    handoffRunnable.run();
                    
                    SurfaceUtil.apply(rootSurfaceControl, DisplayUtil.create());
                }
                break;
                
            // Stores the new value on the shared profile state; a request with a callback
            // registers it under the request id, replacing any earlier entry with that id, and
            // marks the view state dirty.
            case 9:
                ProfileHolder holder = (ProfileHolder) first;
                String currentValue = (String) second;
                Request request = (Request) third;
                
                ProfileState state = (ProfileState) holder.stateRef.value;
                ViewState viewState = state.viewState;
                state.currentValue = currentValue;
                
                Callback callback = request.getCallback();
                if (callback != null) {
                    Cache cache = viewState.cache;
                    int callbackId = request.getId();
                    cache.registry.entries.put(callbackId, callback);
                    viewState.dirty = true;
                }
                
                // refresh runs whether or not a callback was registered.
                viewState.refresh();
                break;
                
            // Every kind without its own case installs the listener on the subscriber's player,
            // then logs event 1017 at the logger's current event time.
            default:
                UpdateRunnerHolder holder2 = (UpdateRunnerHolder) first;
                Listener listener = (Listener) second;
                
                AudioSession session2 = holder2.subscriber.player;
                session2.listener = listener;
                
                EventLogger eventLogger2 = session2.eventLogger;
                eventLogger2.sendEvent(eventLogger2.currentEventTime(), 1017, new EventData(0));
        }
    }

    /**
     * General constructor; the caller picks kind and must fill the slots with the types that
     * kind's case casts them to.
     */
    public InstallTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Lets a checked throwable leave run, which declares none: the cast to the type variable is
     * unchecked and erased, so t is thrown as is, and the RuntimeException return type lets
     * callers write throw sneakyThrow(t) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
