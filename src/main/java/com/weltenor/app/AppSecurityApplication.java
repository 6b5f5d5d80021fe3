package com.weltenor.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.widget.Toast;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.Audio;
import unnamed.ByteTransform;
import unnamed.ErrorEvent;
import unnamed.FailureWrapper;
import unnamed.LifecycleCallbacks;
import unnamed.Lists;

public final class AppSecurityApplication extends Application {
    /**
     * Returns one lowercase-independent SHA-256 digest string per signer, in the order the
     * platform reports them; an app with no readable signers yields an empty list.
     */
    public final ArrayList<String> getSignatureHashes() throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        int sdkInt = Build.VERSION.SDK_INT;
        // GET_SIGNING_CERTIFICATES on API 28+, GET_SIGNATURES before
        int flags = sdkInt >= 28 ? 134217728 : 64;
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), flags);
        List signers = Lists.EMPTY;
        List list = null;
        if (sdkInt >= 28) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo != null) {
                Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                if (apkContentsSigners != null) {
                    list = ArrayUtils.toList(apkContentsSigners);
                }
            }
            if (list != null) {
                signers = list;
            }
        } else {
            Signature[] signatureArr = packageInfo.signatures;
            if (signatureArr != null) {
                list = ArrayUtils.toList(signatureArr);
            }
            if (list != null) {
                signers = list;
            }
        }
        ArrayList<String> arrayList = new ArrayList<>(signers.size());
        // A fresh MessageDigest per signer keeps each digest independent of the previous one.
        for (Signature signature : (List<Signature>) signers) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            arrayList.add(ArrayUtils.joinToString(digest, new ByteTransform(0)));
        }
        return arrayList;
    }

    /**
     * Any failure while reading signatures becomes an empty list, which never equals the expected
     * list, so it is treated as a mismatch.
     */
    public final void verifySignature() {
        Object result;
        try {
            result = getSignatureHashes();
        } catch (Throwable th) {
            result = new FailureWrapper(th);
        }
        List list = (List) (result instanceof FailureWrapper ? Lists.EMPTY : result);
        boolean isDebuggerConnected = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
        // The signature check wins over the debugger check: a mismatched package shows the
        // reinstall message even when a debugger is also attached.
        String message = list.equals(Audio.listOf("f3f91dc46447b8ab626ef18312542e9605bc35df638a4a962499ab3a08f83e6c")) ^ true ? "安装包校验失败，请从官方渠道重新安装。" : isDebuggerConnected ? "检测到调试连接，请断开调试器后重新打开。" : null;
        if (message == null) {
            return;
        }
        // Toast failures are ignored so the process is still killed.
        try {
            Toast.makeText(this, message, 1).show();
        } catch (Throwable ignored) {
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
        ErrorEvent.fail("System.exit returned normally, while it was supposed to halt JVM.");
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // Runs before lifecycle callbacks are registered, so no activity tracking starts when the
        // check ends the process.
        verifySignature();
        registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
    }
}
