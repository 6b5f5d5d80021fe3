/*
 * Creates one AudioSession from a context and two suppliers; the renderers supplier must yield a
 * Controller and the media source supplier a MediaSourceFactory.
 */
package unnamed;

import android.content.Context;

public final class PlayerBuilder {
    public final Context context;
    public final ComponentSupplier renderersFactory;
    public final ComponentSupplier mediaSourceFactory;
    public boolean buildCalled;

    public PlayerBuilder(Context context, ComponentSupplier renderersFactory, ComponentSupplier mediaSourceFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        this.mediaSourceFactory = mediaSourceFactory;
    }

    // A builder builds one player.
    public AudioSession build() {
        Audio.check(!buildCalled);
        buildCalled = true;
        // A supplier of another type makes the cast throw ClassCastException; buildCalled is
        // already set then, so the same builder cannot try again.
        return new AudioSession(context, (Controller) renderersFactory.get(), (MediaSourceFactory) mediaSourceFactory.get());
    }
}
