package unnamed;

import android.os.Handler;

/**
 * Posts work to one looper, and answers the messages of a basic message channel. The base answer
 * is null; a channel's own handler overrides onMessage.
 */
public class MessageHandler {
    public final Handler handler;

    public MessageHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        // False when the looper is exiting and the runnable was not queued.
        return handler.post(runnable);
    }

    public void onMessage(Object message, MessageReply reply) {
        // Every message gets a reply, even one this base class does not handle.
        reply.sendReply(null);
    }
}
