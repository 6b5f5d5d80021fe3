package unnamed;

import android.content.Context;

/**
 * The player's "audio becoming noisy" receiver; registered is true while the player wants those
 * broadcasts.
 */
public final class ReceiverRegistration {
    public final Context context;
    public final AudioReceiver receiver;
    public boolean registered;

    public ReceiverRegistration(Context context, Subscriber callback) {
        this.context = context;
        // The receiver gets this registration and the callback it reports to.
        this.receiver = new AudioReceiver(this, callback);
    }
}
