package unnamed;

import android.view.KeyEvent;

/**
 * Offers a key event to every responder; it is handled when one of them handles it.
 */
public final class KeyboardDispatcher {
    public final KeyResponder[] responders;
    public boolean handled;

    public KeyboardDispatcher(KeyResponder[] responders) {
        this.responders = responders;
    }

    public boolean handleEvent(KeyEvent keyEvent) {
        // Reset for each event; every responder runs even after one has handled it.
        handled = false;
        for (KeyResponder responder : responders) {
            // Only a callback made before handleKeyEvent returns counts toward the result.
            responder.handleKeyEvent(keyEvent, result -> handled |= result);
        }
        return handled;
    }
}
