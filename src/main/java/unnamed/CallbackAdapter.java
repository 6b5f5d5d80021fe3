package unnamed;

import org.json.JSONObject;

/**
 * Kind 19 reads a key event reply ({"handled": true} or anything else) and hands the result to
 * target; kind 18 passes the result on to its callback.
 */
public final class CallbackAdapter implements MessageReply, KeyEventCallback {
    public final int kind;
    public final Object target;

    /**
     * For both kinds, target must implement KeyEventCallback.
     */
    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void sendReply(Object reply) {
        ((KeyEventCallback) target).onKeyEventHandled(reply instanceof JSONObject && ((JSONObject) reply).optBoolean("handled"));
    }

    @Override
    public void onKeyEventHandled(boolean handled) {
        ((KeyEventCallback) target).onKeyEventHandled(handled);
    }
}
