/*
 * Pairs a ViewState with a KeyFactory, which turns a DataSpec into a cache key.
 */
package unnamed;

public final class KeyedState {
    public final ViewState viewState;
    public final KeyFactory keyFactory;

    public KeyedState(ViewState viewState, KeyFactory keyFactory) {
        this.viewState = viewState;
        this.keyFactory = keyFactory;
    }
}
