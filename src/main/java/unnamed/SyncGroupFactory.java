/*
 * Creates a new SurfaceSyncGroup on each call, always under the same fixed name.
 */
package unnamed;

import android.window.SurfaceSyncGroup;

public final class SyncGroupFactory {
    public static SurfaceSyncGroup newSyncGroup() {
        return new SurfaceSyncGroup("exo-sync-b-334901521");
    }
}
