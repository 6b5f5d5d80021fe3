package unnamed;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Keeps the keys held down, physical (scan code, as text for the JSON channel) to logical (key
 * code); it handles no event itself.
 */
public final class KeyboardManager implements KeyResponder {
    public final HashMap<String, Long> pressedKeys = new HashMap<>();

    @Override
    public void handleKeyEvent(KeyEvent keyEvent, KeyEventCallback callback) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // A repeated down for the same scan code overwrites its key code.
            pressedKeys.put(String.valueOf(keyEvent.getScanCode()), (long) keyEvent.getKeyCode());
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Other actions, such as ACTION_MULTIPLE, leave the map unchanged.
            pressedKeys.remove(String.valueOf(keyEvent.getScanCode()));
        }
        // Always reports unhandled, so the other responders decide.
        callback.onKeyEventHandled(false);
    }
}
