/*
 * Launches the app under Robolectric the way a launcher tap would, printing what happens instead
 * of asserting. It reads the application, then builds MainActivity from a MAIN/LAUNCHER intent.
 */
package com.weltenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does: the manifest's application, then the launcher activity.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(ExitTrapRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher {
    @Test
    public void start() {
        try {
            // With LazyApplication on, this first read of the application is what loads it.
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            // setup() drives the activity from create through resume, so any startup code that
            // ends the process surfaces here.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            System.out.println("started " + activity.getClass().getName());
        } catch (SecurityException e) {
            // A SecurityException is taken as the app having ended its process; the latest toast
            // and the process-kill flag are printed.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("process killed: " + ShadowProcess.wasKilled(Process.myPid()) + ", System.exit called: " + e.getMessage());
            System.out.println("the app ended its process");
        }
    }
}
