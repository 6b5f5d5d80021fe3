/*
 * Reacts to the audio-becoming-noisy broadcast by posting work to the player's handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public final class AudioReceiver extends BroadcastReceiver {
    public final ReceiverRegistration manager;
    public final Subscriber callback;

    public AudioReceiver(ReceiverRegistration manager, Subscriber callback) {
        this.manager = manager;
        this.callback = callback;
    }

    // The pause itself runs on the player's handler, as DispatchRunnable case 2.
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The work is posted rather than run here, so it runs on that
        // handler's thread.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            callback.player.config.handler.post(new DispatchRunnable(2, this));
        }
    }
}
