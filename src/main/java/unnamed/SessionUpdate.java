package unnamed;

/**
 * Kind 0, the only kind, publishes the generated audio session id on the app thread.
 */
public final class SessionUpdate implements Runnable {
    public final SessionConfig config;
    public final Integer value;
    public final int kind;

    public SessionUpdate(SessionConfig config, Integer value, int kind) {
        this.config = config;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Runs on the handler's thread, so the app-thread copy changes only there.
        config.currentAudioSessionId = value;
    }
}
