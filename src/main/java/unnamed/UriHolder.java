package unnamed;

/**
 * A mutable slot that starts empty.
 */
public final class UriHolder {
    public final int kind;
    /**
     * Null until something is stored; kind never changes.
     */
    public Object value;

    public UriHolder(int kind) {
        this.kind = kind;
    }
}
