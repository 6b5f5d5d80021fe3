package unnamed;

/**
 * Kind 1 supplies the renderers for a context: none, as decoding is not rebuilt. Kind 3 supplies
 * the object it holds.
 */
public final class ComponentSupplier {
    public final int kind;
    public final Object value;

    public ComponentSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public Object get() {
        // Kind 1 builds a new Controller on every call; every other kind returns the stored value.
        return kind == 1 ? new Controller(new RendererCapability[0]) : value;
    }
}
