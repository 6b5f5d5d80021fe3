package unnamed;

import java.util.HashMap;

public final class Cache {
    // Callbacks by request id; a later put replaces an earlier one.
    public static final class Registry {
        /**
         * Keys are boxed request ids; get returns null for an id with no callback.
         */
        public final HashMap<Integer, Callback> entries = new HashMap<>();
    }

    public final Registry registry = new Registry();
}
