package unnamed;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Keeps the keys held down, physical (scan code) to logical (key code); it handles no event itself.
 */
public final class KeyboardManager implements KeyResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();

    @Override
    public void handleKeyEvent(KeyEvent keyEvent, KeyEventCallback callback) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            pressedKeys.put((long) keyEvent.getScanCode(), (long) keyEvent.getKeyCode());
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            pressedKeys.remove((long) keyEvent.getScanCode());
        }
        callback.onKeyEventHandled(false);
    }
}
