package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * The player. Decoding and drawing are not rebuilt: prepare opens every piece of the item through
 * the media source's data source and becomes ready, or keeps the error of a piece that cannot be
 * read. It never reads past what the source factory serves.
 */
public final class AudioSession implements Navigator {
    public final Context context;
    public final Controller renderers;
    public final MediaSourceFactory mediaSourceFactory;
    public final SessionConfig config;
    public final EventLogger eventLogger = new EventLogger();
    public Listener listener;
    /**
     * Null until an item is set, and null again after release.
     */
    public MediaEntry item;
    // 1 is idle, 3 is ready.
    public int playbackState = 1;
    /**
     * Holds the last prepare failure; it is cleared only by a successful prepare.
     */
    public IOException playbackError;
    public boolean playWhenReady;
    public int playWhenReadyReason;
    public Surface videoSurface;
    public boolean released;

    public AudioSession(Context context, Controller renderers, MediaSourceFactory mediaSourceFactory) {
        // Uses the application context, so the player never holds an activity.
        this.context = context.getApplicationContext();
        this.renderers = renderers;
        this.mediaSourceFactory = mediaSourceFactory;
        this.config = new SessionConfig(new MessageHandler(new Handler(Looper.getMainLooper())));
        eventLogger.navigator = this;
    }

    public void setMediaItem(MediaEntry item) {
        this.item = item;
        // A new item drops back to idle and needs prepare to become ready.
        playbackState = 1;
    }

    public void prepare() {
        // After release, or with no item, prepare leaves the state unchanged.
        if (released || item == null) {
            return;
        }
        try {
            // Every piece must open. Any IOException leaves the player idle and keeps the error.
            mediaSourceFactory.createMediaSource(item).openAll();
            playbackError = null;
            playbackState = 3;
        } catch (IOException e) {
            playbackError = e;
            playbackState = 1;
        }
    }

    // Reason 1 is a user request.
    public void setPlayWhenReady(boolean playWhenReady) {
        updatePlayWhenReady(1, playWhenReady);
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        // Ignored after release, so the false set by release stays.
        if (!released) {
            this.playWhenReady = playWhenReady;
            playWhenReadyReason = reason;
        }
    }

    public void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }

    // The item being played stands for the timeline.
    public Object currentState() {
        return item;
    }

    /**
     * Later calls do nothing: a released player keeps no item, output or play request.
     */
    public void release() {
        released = true;
        playWhenReady = false;
        item = null;
        videoSurface = null;
        playbackState = 1;
    }
}
