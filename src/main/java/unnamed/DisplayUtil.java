/*
 * Creates a new, empty SurfaceControl.Transaction for the caller to fill and apply.
 */
package unnamed;

import android.view.SurfaceControl;

public final class DisplayUtil {
    public static SurfaceControl.Transaction create() {
        return new SurfaceControl.Transaction();
    }
}
