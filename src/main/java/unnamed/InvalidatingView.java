package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Where the player's video would show. Nothing is drawn: it keeps the player and the controller
 * settings.
 */
public final class InvalidatingView extends FrameLayout {
    public AudioSession player;
    public int showBuffering;
    public int controllerShowTimeoutMs;

    public InvalidatingView(Context context) {
        super(context);
    }

    /**
     * Stores the reference only; the view neither attaches to the player nor draws from it.
     */
    public void setPlayer(AudioSession player) {
        this.player = player;
    }

    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
    }

    /**
     * Kept as given; no range is checked.
     */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }
}
