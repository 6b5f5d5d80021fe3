/*
 * Groups the parts of a caching session: chunk size, data source, progress callback, keyed state
 * and config. The constructor wraps the keyed state's view state in a new ProfileState held by
 * stateRef, so state must not be null.
 */
package unnamed;

/**
 * A caching session's parts; stateRef holds the ProfileState of the keyed view state.
 */
public final class ProfileHolder {
    public final int chunkSize;
    public final DataSource source;
    public final ProgressCallback callback;
    public final KeyedState state;
    public final Config config;
    public final UriHolder stateRef = new UriHolder(0);

    public ProfileHolder(int chunkSize, DataSource source, ProgressCallback callback, KeyedState state, Config config) {
        this.chunkSize = chunkSize;
        this.source = source;
        this.callback = callback;
        this.state = state;
        this.config = config;
        stateRef.value = new ProfileState(state.viewState);
    }
}
