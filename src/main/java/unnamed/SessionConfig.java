package unnamed;

/**
 * The audio session id: set on the playback thread in audioSessionId, then published to the app
 * thread in currentAudioSessionId by a SessionUpdate posted on handler.
 */
public final class SessionConfig {
    public final MessageHandler handler;
    public Integer audioSessionId;
    /**
     * Written only by the posted update, so it lags audioSessionId until that update runs.
     */
    public Integer currentAudioSessionId;

    public SessionConfig(MessageHandler handler) {
        this.handler = handler;
    }
}
