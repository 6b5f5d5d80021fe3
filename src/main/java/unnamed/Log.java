package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Log {
    /**
     * A read-only set in insertion order.
     */
    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        // Duplicates collapse to their first position, and the set is a fresh copy, so later
        // changes to the items array don't show.
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(items)));
    }
}
