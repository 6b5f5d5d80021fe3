/*
 * Runs tests under Robolectric with a security manager that is installed once, when the class
 * loads, and so before any app is created. It allows every permission and turns System.exit into a
 * SecurityException only when AppSecurityApplication is on the calling stack.
 */
package com.weltenor.app;

import java.security.Permission;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Refuses only AppSecurityApplication's System.exit; installed before Robolectric creates the app. */
public class ExitTrapRunner extends RobolectricTestRunner {
    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Any frame counts, not just the direct caller, so an exit reached through helper
                // methods is still trapped.
                for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                    if (element.getClassName().equals("com.weltenor.app.AppSecurityApplication")) {
                        throw new SecurityException("exit(" + status + ") trapped");
                    }
                }
            }
        });
    }

    public ExitTrapRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
