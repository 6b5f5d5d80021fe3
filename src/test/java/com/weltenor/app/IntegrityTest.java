/*
 * Checks the app's signature self-check. With the real application under ExitTrapRunner, a build
 * without the release signature must show a toast, kill its process and call System.exit, which
 * the runner turns into a SecurityException. With a plain Application, a package whose signers are
 * set directly must yield their SHA-256 hashes in signer order.
 */
package com.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(ExitTrapRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IntegrityTest {
    @Test
    public void aBuildWithoutTheReleaseSignatureEndsItsProcess() {
        SecurityException exit = assertThrows(SecurityException.class, RuntimeEnvironment::getApplication);
        assertEquals("exit(0) trapped", exit.getMessage());
        assertEquals("安装包校验失败，请从官方渠道重新安装。", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(application = Application.class)
    public void signatureHashesAreTheSignersSha256InOrder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Signature first = new Signature(new byte[]{1, 2, 3});
        Signature second = new Signature(new byte[]{(byte) 0xff});
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[]{first, second});
        shadowOf(context.getPackageManager()).installPackage(info);
        // attachBaseContext is protected, so it is invoked by reflection to bind the application
        // to the context whose package was installed above.
        AppSecurityApplication app = new AppSecurityApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, context.getBaseContext());
        assertEquals(List.of(UpdateTest.sha256(first.toByteArray()), UpdateTest.sha256(second.toByteArray())), app.getSignatureHashes());
        // Besides matching UpdateTest.sha256, the first hash is pinned to a fixed hex value.
        assertEquals("039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81", app.getSignatureHashes().get(0));
    }
}
