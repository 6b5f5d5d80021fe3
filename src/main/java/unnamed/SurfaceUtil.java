/*
 * Hands a transaction to the attached root to apply with its next draw and returns the platform's
 * boolean answer.
 */
package unnamed;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public final class SurfaceUtil {
    public static boolean apply(AttachedSurfaceControl root, SurfaceControl.Transaction transaction) {
        return root.applyTransactionOnDraw(transaction);
    }
}
