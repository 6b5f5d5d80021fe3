/*
 * Takes a key event and reports through the callback whether it handled it.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyResponder {
    void handleKeyEvent(KeyEvent keyEvent, KeyEventCallback callback);
}
