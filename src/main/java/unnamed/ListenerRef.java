/*
 * Holds a reference to a NetworkState and has no behavior of its own.
 */
package unnamed;

public final class ListenerRef {
    public final NetworkState state;

    public ListenerRef(NetworkState state) {
        this.state = state;
    }
}
