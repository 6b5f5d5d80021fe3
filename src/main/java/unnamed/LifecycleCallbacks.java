/*
 * Answers activity lifecycle callbacks for the given application. Only a resume does anything: it
 * calls the application's verifySignature, on every resume and not just the first.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltenor.app.AppSecurityApplication;

/**
 * Repeats the integrity check whenever an activity is resumed, so a debugger attached after the
 * start is refused too.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final AppSecurityApplication app;

    public LifecycleCallbacks(AppSecurityApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app.verifySignature();
    }

    /**
     * The remaining callbacks do nothing. Application.ActivityLifecycleCallbacks declares each of
     * them abstract, so each must still be overridden.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
