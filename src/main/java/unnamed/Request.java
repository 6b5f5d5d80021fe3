package unnamed;

public final class Request {
    /**
     * Fixed at construction, as is the callback.
     */
    public final int id;
    // Null when the request wants no callback.
    public final Callback callback;

    public Request(int id, Callback callback) {
        this.id = id;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public int getId() {
        return id;
    }
}
