package com.weltenor.app;

import java.security.Permission;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Refuses System.exit while AppSecurityApplication calls it, so the JVM outlives the app's own
 * exit; every other exit, surefire's among them, goes ahead. Installed here, before Robolectric
 * creates the application.
 */
public class ExitTrapRunner extends RobolectricTestRunner {
    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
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
