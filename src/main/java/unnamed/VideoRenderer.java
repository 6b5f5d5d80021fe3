package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video output surface; the subscribers' players draw to it until it is released.
 */
public final class VideoRenderer {
    /**
     * Copy-on-write, so the list can be iterated while subscribers are added or removed.
     */
    public final CopyOnWriteArrayList<Subscriber> listeners = new CopyOnWriteArrayList<>();
    public Surface surface;
    public SurfaceTexture surfaceTexture;
}
